package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.FinaliseEditingInterface;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DateEditor;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * This is a date spinner, hour and minute spinners, and a calendar button, all kept in step with a
 * hidden ISO text field that holds the value in UTC to the minute.
 */
public class CompactIsoDatePicker extends JPanel {
    private static final long serialVersionUID = 8657646270715252064L;
    private static final String isoDateTimeFieldToolTip =    "<html><p>Times are to the nearest minute.</p>"
                                                            +"<p>Click on the displayed date to change it.</p>"
                                                            +"<p>Hours and Minutes can be entered either where they are displayed or by using the up and down arrows</p></html>";
    private static final String calendarButtonToolTip = "Click on date to select using calendar";
	/**
	 * The 'Z' is a literal. Formatting prints it whatever the zone of the value, and parsing
	 * requires it along with exactly three millisecond digits.
	 */
	private static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	private static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private ZonedDateTime calendar; 
    private Editor editor; // Editor associated with this Object - if any. Used to update the model when the date is changed.
    private FieldID fid;
    private JTextField isoDateTimeField;
    private CalendarButton calendarButton;
    private JSpinner dateSpinner;
    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JLabel minuteLabel; // Separator between the hour and minute spinners

	/**
	 * Input must match dateTimeFormat exactly. For example, "2015-09-01T10:01:36.000Z" gives
	 * 10:01:36 on that day in UTC. Anything else throws DateTimeParseException.
	 */
	public static ZonedDateTime convertStringToDateTime(String text) throws DateTimeParseException {
		return LocalDateTime.parse(text, dateTimeFormat).atZone(ZoneOffset.UTC);
	}
	
	/**
	 * Input is a date only, for example "2015-09-01", which gives midnight UTC on that day.
	 */
	private static ZonedDateTime convertStringToDate(String text) throws DateTimeParseException {
		return ZonedDateTime.of(LocalDate.parse(text,dateFormat), LocalTime.of(0,0), ZoneOffset.UTC);
	}

	private static String convertDateTimeToString(ZonedDateTime time) throws DateTimeException {
		return time.format(dateTimeFormat);
	}

    private FinaliseEditingInterface parentEditor = null;
    private boolean isCloseButtonNeeded = false;
    
    public CompactIsoDatePicker(Editor editor, FieldID fid, ZonedDateTime calendar) {
        setupDatePicker(editor, fid, calendar);
    }

    public CompactIsoDatePicker(Editor editor, FieldID fid, String dateTimeString, boolean isCloseButtonNeeded) {
        // A string not matching dateTimeFormat throws here before any component is built.
        ZonedDateTime dateTime = convertStringToDateTime(dateTimeString);
        // This must be assigned before setupDatePicker, because initComponents reads it to decide
        // whether to add the Close button.
        this.isCloseButtonNeeded = isCloseButtonNeeded;
        setupDatePicker(editor, fid, dateTime);
    }

    private void setupDatePicker(Editor editor, FieldID fid, ZonedDateTime calendar) {
        this.editor = editor;
        this.fid = fid;
        this.calendar = calendar;
        initComponents(calendar);
    }

    public JTextField getIsoDateTimeField() {
        return isoDateTimeField;
    }

    void initComponents(ZonedDateTime calendar) {
        String dateTimeString = convertDateTimeToString(calendar);
        isoDateTimeField = new JTextField(dateTimeString);
        // The field stays in the layout while hidden, because its text is the canonical value that
        // the editor reads through updateField.
        isoDateTimeField.setVisible(false); //hide the date string, from a GUI point of view we don't want it.
        isoDateTimeField.getDocument().addDocumentListener(new DocumentListener() {
            // If somebody types something into the iso text field sync it to the spinners
            @Override
            public void changedUpdate(DocumentEvent e) { }

            @Override
            public void removeUpdate(DocumentEvent e) { }

            // Only inserts are parsed. setText replaces text as a remove followed by an insert,
            // and the partial text left after a remove would not parse anyway.
            @Override
            public void insertUpdate(DocumentEvent e) {
                try {
                    ZonedDateTime newCalendarDate = convertStringToDateTime(isoDateTimeField.getText());
                    setDateTime(newCalendarDate,true);
                } catch (Exception e1) {
                    // If the string isn't of the right format we ignore it and wait for the next character to be entered.
                }
            }
        });

        calendarButton = new CalendarButton();
        // If someone picks a date with the calendar button let the date picker near the calendar button know
        calendarButton.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ( evt.getNewValue() instanceof ZonedDateTime ) {
                    // Set time on calendar date based on the selected spinner data
                    int selectedHour = (Integer)hourSpinner.getValue();
                    int selectedMinute = (Integer)minuteSpinner.getValue();
                    ZonedDateTime oldCalendarDate = calendarButton.getTargetDate();
                    // The picked day takes its hour and minute from the spinners. Seconds and
                    // milliseconds come from the picked value.
                    ZonedDateTime newCalendarDate = ((ZonedDateTime)evt.getNewValue()).withHour(selectedHour).withMinute(selectedMinute);
                    // setDateTime runs only when there was no earlier target or the combined value
                    // differs from it.
                    if ( oldCalendarDate == null ) { 
                        setDateTime(newCalendarDate,true);
                    } else if ( !oldCalendarDate.equals(newCalendarDate)) {
                        setDateTime(newCalendarDate,true);
                    }
                }
            }
        });

        SpinnerDateModel dateModel = new SpinnerDateModel();
        // The value is set before the listener is attached, so no event fires while dateSpinner
        // and the time spinners are still null.
        dateModel.setValue(Date.from(calendar.toInstant()));
        dateModel.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // model has changed - update the calendar, hour and minute spinners to match
                CompactIsoDatePicker.this.calendar = getCalculatedTimeBasedOnSpinners();
                Log.logger(this).info("State change triggered: calendar is now " + CompactIsoDatePicker.this.calendar);
                setDateTime(CompactIsoDatePicker.this.calendar, true);
            }
            // Calculate a date based on the values in the spinners.
            public ZonedDateTime getCalculatedTimeBasedOnSpinners() {
                SpinnerDateModel dateModel = (SpinnerDateModel)dateSpinner.getModel();
                LocalTime localTime = LocalTime.of((Integer)hourSpinner.getValue(), (Integer)minuteSpinner.getValue());
                // The date part is read in UTC, like the spinner hour and minute attached to it.
                return ZonedDateTime.of(dateModel.getDate().toInstant().atZone(ZoneOffset.UTC).toLocalDate(),localTime,ZoneOffset.UTC);
            }
        });
        
        dateSpinner = new JSpinner(dateModel);
        DateEditor dateEditor = new JSpinner.DateEditor(dateSpinner, "yyyy-MM-dd");
        // The date is shown and typed in UTC, like the hour and minute spinners beside it.
        dateEditor.getFormat().setTimeZone(TimeZone.getTimeZone(ZoneOffset.UTC));
        dateEditor.getTextField().setValue(dateModel.getValue());
        dateSpinner.setEditor(dateEditor);
        dateSpinner.addChangeListener( e -> syncModelToDateSpinner());
        // The hour range is 0 to 23. The starting 12, and the minute starting 0, are replaced by
        // initDateTime.
        SpinnerNumberModel numModel = new SpinnerNumberModel(12,0,23,1);
        hourSpinner = new JSpinner(numModel);
        hourSpinner.addChangeListener( e -> syncModelToHourSpinner());
        NumberEditor editor = (JSpinner.NumberEditor) hourSpinner.getEditor();
        JFormattedTextField field = editor.getTextField();
        field.setColumns(2);

        minuteLabel = new JLabel(":");
        numModel = new SpinnerNumberModel(0,0,59,1);
        minuteSpinner = new JSpinner(numModel);
        minuteSpinner.addChangeListener( e -> syncModelToMinutesSpinner());
        editor = (JSpinner.NumberEditor) minuteSpinner.getEditor();
        field = editor.getTextField();
        field.setColumns(2);

        setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));
        this.add(Box.createHorizontalGlue());
        this.add(isoDateTimeField);
        this.add(dateSpinner);
        this.add(hourSpinner);
        this.add(minuteLabel);
        this.add(minuteSpinner);
        this.add(calendarButton);
        calendarButton.setToolTipText(calendarButtonToolTip);
        this.setToolTipText(isoDateTimeFieldToolTip);
        
        // This runs after every spinner exists, because the change listeners it triggers read all
        // three spinners.
        initDateTime(calendar);

        if ( isCloseButtonNeeded ) {
            this.add(Box.createHorizontalGlue());
            // Add button for completing editing
            JButton finaliseButton = new JButton("Close");
            finaliseButton.setName("AcceptDateChanges");
            finaliseButton.setToolTipText("Accept the date changes");
            finaliseButton.addActionListener(action -> { if ( parentEditor != null )  parentEditor.finaliseEditing(); });
            this.add(finaliseButton);
        }
    }

    private void updateIsoDateTimeInModel() {
        // For the standard editor to pickup and apply the changes
        if ( editor != null && fid != null && isoDateTimeField.getText() != null) editor.updateField(fid);
    }
    
    // Convenience method for setting the date and keeping both the calendar field
    // and the iso date time text field in sync.
    private void setDateTime(ZonedDateTime newDateTime, boolean updateTimeSpinners ) {
        String dateTimeString = "";
        if ( newDateTime != null ) {            
            dateTimeString = dateTimeFormat.format(newDateTime);
            Log.logger(this).info("setting new datetime: dateTime=" + newDateTime + " ,  dateTimeString =" + dateTimeString);
            // This is an identity comparison, so an equal but distinct instance still rewrites the
            // date spinner.
            if ( this.calendar != newDateTime ) {
                // SpinnerDateModel fires its listeners only when the new Date differs from the
                // current one, which is what stops the listener callbacks from re-entering this
                // method without end.
                dateSpinner.getModel().setValue(Date.from(newDateTime.toInstant()));
                this.calendar = newDateTime;
            }
            calendarButton.setTargetDate(newDateTime);
        }

        // A null newDateTime clears the field. The editor is told only when the text really
        // changes, so it gets one update per distinct value.
        if ( !(dateTimeString).equals(isoDateTimeField.getText()) ) {
            isoDateTimeField.setText(dateTimeString);
            updateIsoDateTimeInModel();
        }
        if ( updateTimeSpinners ) setTimeSpinners(newDateTime);
    }
    
    private void initDateTime(ZonedDateTime newDateTime) {
        if ( newDateTime != null ) {            
            dateSpinner.getModel().setValue(Date.from(newDateTime.toInstant()));
            calendarButton.setTargetDate(newDateTime);
            if ( this.calendar != newDateTime ) {
                this.calendar = newDateTime;
            }
            calendarButton.setTargetDate(newDateTime);
        }
        setTimeSpinners(newDateTime);
    }

    public void setValid(Boolean valid) {
        // valid must not be null.
        java.awt.Color decorationColor = valid.booleanValue() ? java.awt.Color.BLACK : java.awt.Color.RED;
        Component[] comps = this.getComponents();
        for ( Component c:comps) {
            c.setForeground(decorationColor);
        }
    }

    private void setTimeSpinners(ZonedDateTime newDateTime) {
        if ( newDateTime != null ) {
            // This also overwrites the calendar field, not only the spinners.
            calendar = newDateTime;
            hourSpinner.setValue(calendar.getHour());
            minuteSpinner.setValue(calendar.getMinute());
        }
    }
    
    /**
     * This commits typed but unaccepted spinner text first, so the values read below match what
     * the user sees. For example, "2015-09-01" with 10 and 1 in the spinners gives
     * 2015-09-01T10:01:00.000Z, with seconds always zero. When the spinners show 00:00, changeMade
     * stays false and nothing is set.
     */
    public void commitChanges() {
        commitOutstandingChangesInEditor();
        String text = ((DateEditor) dateSpinner.getEditor()).getTextField().getText();
        try {
            if ( StringUtils.isNotEmpty(text) ) {
                // Information to be committed is in the text fields of the spinners 
                // and may not have been accepted due to losing focus or windows closure.
                Log.logger(this).fine("Date changes committed" + text);
                ZonedDateTime newDateTimeFromEditor = convertStringToDate(text);
                int hour = (int) hourSpinner.getValue();
                boolean changeMade = false;
                if ( hour != newDateTimeFromEditor.getHour() ) {
                    newDateTimeFromEditor = newDateTimeFromEditor.withHour(hour);
                    changeMade = true;
                }
                int minute = (int) minuteSpinner.getValue();
                if ( minute != newDateTimeFromEditor.getMinute() ) {
                    newDateTimeFromEditor = newDateTimeFromEditor.withMinute(minute);
                    changeMade = true;
                }
                if ( changeMade ) {
                    // The spinners already hold these hour and minute values, so they are not set
                    // again.
                    setDateTime(newDateTimeFromEditor,false);
                }
            }
        }catch(Exception e) {
            //No real need to update this as we trigger value from a model value.
        }
    }
    
    // Syntax in text fields of spinner can prevent them from syncing with the model and the spinner value.
    // Force them to update the model
    private void commitOutstandingChangesInEditor() {
        try {
            hourSpinner.commitEdit();
        } catch (ParseException e) {
         // Type received key hasn't been committed to model, do nothing.
        }
        try {
            minuteSpinner.commitEdit();
        } catch (ParseException e) {
         // Type received key hasn't been committed to model, do nothing.
        }
        try {
            dateSpinner.commitEdit();
        } catch (ParseException e) {
         // Type received key hasn't been committed to model, do nothing.
        }
    }
    
    // A minute has been changed - update everything.
    private void syncModelToMinutesSpinner() {
        String dateTimeString = isoDateTimeField.getText();
        Log.logger(this).info("syncModelToMinutesSpinner : dateTimeString =" + dateTimeString);
        try {
            if ( StringUtils.isNotEmpty(dateTimeString) ) {
                ZonedDateTime newDateTimeFromEditor = convertStringToDateTime(dateTimeString);
                int minute = (int) minuteSpinner.getValue();
                // The minute is compared with the minute parsed from the hidden text, and only a
                // difference propagates.
                if ( minute != newDateTimeFromEditor.getMinute() ) {
                    newDateTimeFromEditor = newDateTimeFromEditor.withMinute(minute);
                    calendar= newDateTimeFromEditor;
                    setDateTime(newDateTimeFromEditor,true);
                }
            }        
        }catch(Exception e) {
            Log.logger(this).warning(e.getMessage());
            //No real need to update this as we trigger value from a model value.
        }
    }
    
    // A Hour has been changed - update everything.
    private void syncModelToHourSpinner() {
        String dateTimeString = isoDateTimeField.getText();
        try {
            if ( StringUtils.isNotEmpty(dateTimeString) ) {
                ZonedDateTime newDateFromEditor = convertStringToDateTime(dateTimeString);
                int hour = (int) hourSpinner.getValue();
                // The hour is compared with the calendar field, not with the hour parsed from the
                // text.
                if ( hour != calendar.getHour() ) {
                    // Hour has been changed
                    newDateFromEditor = newDateFromEditor.withHour(hour);
                    calendar = newDateFromEditor;
                    setDateTime(calendar,true);
                }
            }        
        }catch(Exception e) {
            //No real need to update this as we trigger value from a model value.
        }
        
    }
    private void syncModelToDateSpinner() {
        SpinnerModel spinnerModel = dateSpinner.getModel();            
        if ( spinnerModel instanceof SpinnerDateModel ) {
            int hour = (int) hourSpinner.getValue();
            int minute = (int) minuteSpinner.getValue();
            // This reads the date spinner instant in UTC and applies the spinner hour and minute.
            // Seconds and milliseconds of that instant are kept.
            ZonedDateTime tempdatetime = ZonedDateTime.ofInstant(((SpinnerDateModel) spinnerModel).getDate().toInstant(),ZoneOffset.UTC).withHour(hour).withMinute(minute);
            if (calendar != tempdatetime) {
                calendar = tempdatetime;
                setDateTime(calendar,true);
            }
        }

    }

    /**
     * Until this is called, the Close button does nothing.
     */
    public void setEditingCompletionListener(FinaliseEditingInterface parentEditor) {
        this.parentEditor  = parentEditor;
    }
    
    public static void main(String[] args) {
    	
    	InitServices.initModelSupportClasses();
        
        JFrame frame = new JFrame("Date Picker");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The null editor and fid mean the model is never updated in this standalone frame.
        CompactIsoDatePicker picker = new CompactIsoDatePicker(null, null, "2015-09-01T10:01:36.000Z",false); 
        frame.getContentPane().add(picker, BorderLayout.CENTER);
        frame.setLocationRelativeTo(null);
        frame.pack();
        frame.setVisible(true);
    }
}
