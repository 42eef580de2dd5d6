/*
 * A Swing button that pops up a month grid for picking a day. Each click rebuilds the grid for the
 * month of the target date, or for the current UTC month when there is none, and shows the grid
 * below the button. Day buttons call pickDay, which hides the popup, fires the event and stores
 * the new date. The arrow buttons rebuild the grid for the month before or after.
 */
package alma.obsprep.ot.editors.misc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A button that opens a month view. Picking a day there fires a PropertyChangeEvent, named "targetDate", whose
 * new value is the target date moved to that day; the button moves its own target date after the event.
 */
public class CalendarButton extends JButton {
    private static final long serialVersionUID = 1L;
    private static final DateTimeFormatter monthFormat = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);
    /**
     * Null until set or picked. While null, the popup opens on the current UTC month, and a picked
     * day starts at midnight UTC.
     */
    private ZonedDateTime targetDate;
    private final JPanel monthView = new JPanel(new BorderLayout());
    private final JPopupMenu popup = new JPopupMenu();

    public CalendarButton() {
        super("...");
        popup.add(monthView);
        addActionListener(e -> {
            showMonth(YearMonth.from(targetDate != null ? targetDate : ZonedDateTime.now(ZoneOffset.UTC)));
            popup.show(this, 0, getHeight());
        });
    }

    public ZonedDateTime getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(ZonedDateTime targetDate) {
        this.targetDate = targetDate;
    }

    JPanel getMonthView() {
        return monthView;
    }

    // Fills the month view with the given month: a title between buttons to the months before and after, and a
    // button for each day under the days of the week.
    void showMonth(YearMonth month) {
        // Clears the old grid first, because each arrow click calls showMonth again on the same
        // panel.
        monthView.removeAll();
        JPanel title = new JPanel(new BorderLayout());
        JButton previous = new JButton("<");
        previous.addActionListener(e -> showMonth(month.minusMonths(1)));
        JButton next = new JButton(">");
        next.addActionListener(e -> showMonth(month.plusMonths(1)));
        title.add(previous, BorderLayout.WEST);
        title.add(new JLabel(month.format(monthFormat), SwingConstants.CENTER), BorderLayout.CENTER);
        title.add(next, BorderLayout.EAST);
        JPanel days = new JPanel(new GridLayout(0, 7));
        for ( DayOfWeek d : DayOfWeek.values() ) {
            days.add(new JLabel(d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), SwingConstants.CENTER));
        }
        // Adds blank labels so that day 1 falls under its weekday. Values run from Monday 1 to
        // Sunday 7, so a month starting on a Wednesday (3) gets two blanks.
        for ( int i = 1; i < month.atDay(1).getDayOfWeek().getValue(); i++ ) {
            days.add(new JLabel());
        }
        for ( int day = 1; day <= month.lengthOfMonth(); day++ ) {
            LocalDate date = month.atDay(day);
            JButton dayButton = new JButton(String.valueOf(day));
            dayButton.addActionListener(e -> pickDay(date));
            days.add(dayButton);
        }
        monthView.add(title, BorderLayout.NORTH);
        monthView.add(days, BorderLayout.CENTER);
        // pack resizes the popup to the new grid, whose number of rows changes with the month.
        popup.pack();
    }

    private void pickDay(LocalDate date) {
        popup.setVisible(false);
        // with(date) keeps the time of day and the zone; e.g. 2015-09-01T14:01Z with 2015-10-20
        // gives 2015-10-20T14:01Z.
        ZonedDateTime picked = targetDate != null ? targetDate.with(date) : date.atStartOfDay(ZoneOffset.UTC);
        // Fired before the field is assigned, so a listener that calls getTargetDate still sees
        // the old date. No event fires when the old and new values are equal.
        firePropertyChange("targetDate", targetDate, picked);
        targetDate = picked;
    }
}
