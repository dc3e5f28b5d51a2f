package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table notificaciones_forzadas_temp: a forced material movement received while its
 * technician was not logged in. state 0 = not yet applied, 1 = applied.
 */
public class NotificationForcedTemp {

    private int id;
    private int state;
    private String content;
    private String time;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
