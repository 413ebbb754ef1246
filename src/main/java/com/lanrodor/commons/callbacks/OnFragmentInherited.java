package com.lanrodor.commons.callbacks;

import com.lanrodor.main.onetoone.chat.Sticker;

import java.util.List;

/**
 * Queries a host answers about allowed actions: blocking, attachments, messages and stickers, plus
 * the sticker list and attendance visibility.
 */
public interface OnFragmentInherited {
    boolean isAllowBlockAllowed();

    boolean isAttachmentSendingAllowed();

    boolean isAttendanceAppVisible();

    boolean canBeBlocked();

    List<Sticker> getStickers();

    boolean isMessageSendingAllowed();

    boolean isStickerSendingAllowed();
}
