package com.milalio.activitymodule.submitCrimeReport.model;

/**
 * One picked photo of the report form: its image (Uri or URL), the attachment id the upload gave
 * back ("" until then) and whether the upload has finished (progressBar true hides the spinner).
 * Java, since callers both read the fields as properties and call the setters.
 */
public class PhotoVideoModel {
    private final String img;
    private String attachment_id;
    private boolean progressBar;

    public PhotoVideoModel(String img, String attachment_id, boolean progressBar) {
        this.img = img;
        this.attachment_id = attachment_id;
        this.progressBar = progressBar;
    }

    public String getImg() {
        return img;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public boolean getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }
}
