package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table notificaciones. content is the notification's JSON text; time and date are the
 * moment it was stored; read is 1 once it has been seen.
 */
public class Notification {

    private int type;
    private int state;
    private String content;
    private String time;
    private String date;
    private int read;

    public Notification(int type, int state, String content, String time, String date, int read) {
        this.type = type;
        this.state = state;
        this.content = content;
        this.time = time;
        this.date = date;
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getRead() {
        return read;
    }
}
