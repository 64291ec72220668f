/*
 * Carries the content of one dialog: title, body text, positive button label and its click
 * listener, and an image given either as a Bitmap or as a URL. Nothing in this class chooses
 * between the two image fields; the code that reads them decides.
 */
package com.norvinor.sdk.model;

import android.content.DialogInterface;
import android.graphics.Bitmap;

public class DialogEntity {
    private String Title;
    private String Content;
    private String positivetext;
    /**
     * Stored as given, with no default, so it stays null until set.
     */
    private DialogInterface.OnClickListener positiveListener;
    private Bitmap dialogImage;
    private String imageUrl;

    public String getContent() {
        return Content;
    }

    public Bitmap getDialogImage() {
        return dialogImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public String getPositivetext() {
        return positivetext;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDialogImage(Bitmap dialogImage) {
        this.dialogImage = dialogImage;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setPositivetext(String positivetext) {
        this.positivetext = positivetext;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
