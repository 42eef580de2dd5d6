/*
 * Tests a date picker built from an editor callback, a FieldID, an ISO timestamp and a flag. It
 * drives the picker's spinners, calendar button and close button through the Swing component tree.
 * One helper finds components by type and position among direct children; another finds buttons by
 * label at any depth. The time zone test restores the default zone in a finally block.
 */
package alma.obsprep.ot.editors.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.guiutil.mvc.FieldID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class CompactIsoDatePickerTest {

    private final FieldID fid = new FieldID ( "startTime" );
    private final List<FieldID> updatedFields = new ArrayList<> ();
    /**
     * updatedFields::add acts as the Editor, so every field update the picker reports is recorded
     * in this list.
     */
    private final CompactIsoDatePicker picker = new CompactIsoDatePicker ( updatedFields::add, fid, "2015-09-01T10:01:36.000Z", true );

    private <T extends Component> T component (Container parent, Class<T> type, int index) {
        List<T> found = new ArrayList<> ();
        for ( Component c : parent.getComponents() ) {
            if ( type.isInstance ( c ) ) found.add ( type.cast ( c ) );
        }
        // Looks only at direct children. The index counts among matches of the type, and get
        // throws when there are too few.
        return found.get ( index );
    }

    private JSpinner hourSpinner() {
        // The hour spinner is the second direct JSpinner child. Index 0 is the date spinner and
        // index 2 the minute spinner.
        return component ( picker, JSpinner.class, 1 );
    }

    private static Optional<AbstractButton> button (Container parent, String text) {
        for ( Component c : parent.getComponents() ) {
            // Depth first, returning the first button whose text matches exactly, so labels looked
            // up this way must be unique in the tree.
            if ( c instanceof AbstractButton && text.equals ( ( (AbstractButton) c ).getText() ) ) return Optional.of ( (AbstractButton) c );
            if ( c instanceof Container ) {
                Optional<AbstractButton> inside = button ( (Container) c, text );
                if ( inside.isPresent() ) return inside;
            }
        }
        return Optional.empty();
    }

    @Test
    void spinnerChangeReachesTheIsoFieldAndTheEditor() {
        assertEquals ( "2015-09-01T10:01:36.000Z", picker.getIsoDateTimeField().getText() );
        hourSpinner().setValue ( 11 );
        // Sets the minutes, so 10:01:36 becomes 11:05:36 once the hour is 11.
        component ( picker, JSpinner.class, 2 ).setValue ( 5 );
        assertEquals ( "2015-09-01T11:05:36.000Z", picker.getIsoDateTimeField().getText() );
        assertEquals ( fid, updatedFields.get ( updatedFields.size() - 1 ) );
    }

    @Test
    void pickedDayKeepsTheSpinnersTime() {
        hourSpinner().setValue ( 14 );
        CalendarButton calendarButton = component ( picker, CalendarButton.class, 0 );
        calendarButton.showMonth ( YearMonth.of ( 2015, 10 ) );
        // Clicking day 20 of October 2015 moves the date while the 14:01 time set through the
        // spinners stays.
        button ( calendarButton.getMonthView(), "20" ).get().doClick();
        assertEquals ( "2015-10-20T14:01", picker.getIsoDateTimeField().getText().substring ( 0, 16 ) );
        assertEquals ( 14, hourSpinner().getValue() );
    }

    @Test
    void committedTypingAndValidity() {
        ( (JSpinner.DefaultEditor) hourSpinner().getEditor() ).getTextField().setText ( "13" );
        // Expecting 13:01 afterwards shows that typed text reaches the value once commitChanges is
        // called.
        picker.commitChanges();
        assertEquals ( "2015-09-01T13:01", picker.getIsoDateTimeField().getText().substring ( 0, 16 ) );

        picker.setValid ( false );
        assertEquals ( Color.RED, hourSpinner().getForeground() );
        picker.setValid ( true );
        assertEquals ( Color.BLACK, hourSpinner().getForeground() );
    }

    @Test
    void lateUtcHourKeepsItsDayEastOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Kiritimati is UTC+14, so 20:00 UTC falls on the next local day; the test checks that the
        // date stays on the UTC day.
        TimeZone.setDefault ( TimeZone.getTimeZone ( "Pacific/Kiritimati" ) );
        try {
            CompactIsoDatePicker east = new CompactIsoDatePicker ( null, null, "2015-09-01T20:00:00.000Z", false );
            east.commitChanges();
            assertEquals ( "2015-09-01T20:00", east.getIsoDateTimeField().getText().substring ( 0, 16 ) );
            JSpinner dateSpinner = component ( east, JSpinner.class, 0 );
            dateSpinner.setValue ( dateSpinner.getNextValue() );
            assertEquals ( "2015-09-02T20:00", east.getIsoDateTimeField().getText().substring ( 0, 16 ) );
        } finally {
            TimeZone.setDefault ( zone );
        }
    }

    @Test
    void closeButtonTellsTheListenerOnceGiven() {
        List<String> finalised = new ArrayList<> ();
        JButton close = (JButton) button ( picker, "Close" ).get();
        close.doClick();
        // The first click happens before a listener is set and must add nothing; only the second
        // click records done.
        picker.setEditingCompletionListener ( () -> finalised.add ( "done" ) );
        close.doClick();
        assertEquals ( List.of ( "done" ), finalised );
    }

    @Test
    void malformedIsoStringIsRejected() {
        // A space instead of T, and no seconds or zone, make the constructor's parse fail.
        assertThrows ( DateTimeParseException.class, () -> new CompactIsoDatePicker ( null, null, "2015-09-01 10:01", false ) );
    }
}
