/*
 * Receives the three kinds of outgoing chat message produced by the chat input bar.
 */
package com.drameto.chat.component.ui.chat.widget;

public interface OnOperationListener {
    public void sendVoice(float length, String fileName, String voicePath);

    public void sendPicture(String objectKey,String filePath);

    public void sendText(String content);

}
