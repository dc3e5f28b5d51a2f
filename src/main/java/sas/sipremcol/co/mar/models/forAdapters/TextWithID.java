package sas.sipremcol.co.mar.models.forAdapters;

/**
 * A code and the text shown for it, e.g. an open_anom_reprogramada entry (COD, DESC_COD).
 */
public class TextWithID {

    private final String id;
    private final String text;

    public TextWithID(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
