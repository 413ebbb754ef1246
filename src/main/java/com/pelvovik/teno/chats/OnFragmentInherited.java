/*
 * Declares the stickers on offer and whether stickers or messages may be sent.
 */
package com.pelvovik.teno.chats;

import java.util.List;

public interface OnFragmentInherited {

    List<Sticker> getStickers();

    boolean isStickerSendingAllowed();

    boolean isMessageSendingAllowed();
}
