/*
 * Holds one call-log entry (name, call state, number, duration and a timestamp in epoch
 * milliseconds) and formats that timestamp for display with the device's own date and time
 * formats. The full constructor stores the timestamp twice, as the raw long and as a java.sql.Date
 * built from it, while the no-arg constructor leaves both at their defaults. The number, name and
 * raw timestamp can be changed later through setters, but the Date used for formatting is set only
 * in the full constructor.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import java.sql.Date;

public class CardCallLogHolder
{
    private String name;
    private int callState;
    private String number;
    private String duration;
    private boolean selected = false;
    /**
     * Set only by the full constructor, so formatDate and formatTime need an instance built that
     * way; after the no-arg constructor this stays null.
     */
    private Date date;
    private View viewHolder;
    private long longDate = 0;

    public CardCallLogHolder(String name, int callState, String number, long longDate, String duration)
    {
        this.name = name;
        this.callState = callState;
        this.number = number;
        this.date = toDate(longDate);
        this.longDate = longDate;
        this.duration = duration;
    }

    public CardCallLogHolder(){}

    private Date toDate(long longDate){
        return new Date(longDate);
    }

    public String getNumber(){
        return number;
    }

    public int getCallState(){
        return callState;
    }

    /**
     * getDateFormat follows the user's locale and date settings, so the same timestamp can print
     * differently on two devices; only the date part is shown, never the time.
     */
    public String formatDate(Context context){
        return DateFormat.getDateFormat(context).format(date);
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public long getLongDate(){
        return longDate;
    }

    /**
     * getTimeFormat honours the device's 12/24-hour setting and shows only the time of day from
     * the constructor's timestamp.
     */
    public String formatTime(Context context){
        return DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Changes only the raw value returned by getLongDate; the Date used by formatDate and
     * formatTime keeps its constructor value.
     */
    public void setLongDate(long longDate){
        this.longDate = longDate;
    }

    public void setNumber(String number){
        this.number = number;
    }

    @Override
    public String toString()
    {
        return "CardCallLogHolder{" +
                "name='" + name + '\'' +
                ", callState=" + callState +
                ", number='" + number + '\'' +
                ", duration='" + duration + '\'' +
                ", selected=" + selected +
                ", date=" + date +
                ", viewHolder=" + viewHolder +
                ", longDate=" + longDate +
                '}';
    }
}
