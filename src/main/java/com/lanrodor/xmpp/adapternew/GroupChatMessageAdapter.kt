/*
 * Feeds a RecyclerView with a group chat's messages, placed between a list of header rows and a
 * list of footer rows, and picks a holder type for each row from the message's content type,
 * subtype, mime type and deleted flag. Messages come in through add and addAll, which drop meta
 * messages, turn delete-message tokens into deleted-for-all marks and keep the list sorted, but
 * leave notifying the view to the caller. When scrolling stops, rows near the screen either use a
 * cached thumbnail or have thumbnail work queued on a handler thread. onUpdate and updateThumbnail
 * then write results back into the entity list and the bitmap cache. Row selection, the checks for
 * starting a one-to-one chat and navigation to other screens also go through this adapter.
 */
package com.lanrodor.xmpp.adapternew

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.MessageContentType
import com.lanrodor.commons.constants.MessageStatus
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.GroupChatDAO
import com.lanrodor.commons.database.dao.UserMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.FooterEntity
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.entities.HeaderEntity
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.DeletedMessageViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.GlobalWorksheetViewHolderXmpp
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.GroupAttachmentMessageViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.GroupImageViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.GroupNormalMessageViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.GroupVideoViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.HeaderViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.ShareVideoViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.SponsorshipMessageViewHolder
import com.lanrodor.xmpp.adapternew.viewholder.groupchat.WorksheetViewHolderXmpp
import com.lanrodor.xmpp.chatmanager.TenoHandlerThread
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.stream.Collectors
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter positions run headers first, then messages, then footers: with 1 header, 5 messages and
 * 1 footer, itemCount is 7, position 0 is the header, positions 1 to 5 are list indexes 0 to 4,
 * and position 6 is the footer.
 */
class GroupChatMessageAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment,
    recyclerView: RecyclerView?,
    var idMap: Map<String, String>?,
    group_id: String?,
    private val groupName: String?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), GroupChatViewTypes {
    /**
     * Kept sorted by sortDataSet after every add; all the index-based helpers and the selection
     * arrays use indexes into this list, not adapter positions.
     */
    private var messageEntityList: MutableList<GroupChatEntity> = ArrayList()
    private val headers: MutableList<HeaderEntity> = ArrayList()
    private val footers: MutableList<FooterEntity> = ArrayList()
    /**
     * Thumbnail bitmaps keyed by message primary key; onUpdate and updateThumbnail fill it, the
     * scroll handler reads it and prunes it. It is a JvmField, so Java code reads it directly.
     */
    @JvmField
    var keyVsBitmap: HashMap<Long, Bitmap?> = HashMap()
    /**
     * Scratch set reused by onListScrollStateChanged, holding the primary keys of attachment rows
     * in the last scanned window; it decides which bitmaps stay cached.
     */
    private val set: HashSet<Long> = HashSet()
    private val groupId: String?
    var isAllowReply = false

    /**
     * Selected rows keyed by list index; only true values are stored, because deselection deletes
     * the key, so size() is the selected count.
     */
    private var mSelectedItemsIds: SparseBooleanArray = SparseBooleanArray()

    /**
     * Message tokens of the selected rows, keyed by the same list index as mSelectedItemsIds.
     */
    var selectedChatIds: SparseArray<String?> = SparseArray()
        private set

    init {
        this.groupId = group_id
        registerDataSetObserver(recyclerView)
    }

    /**
     * Observes only the first full data change: the visible-window pass is posted to the main
     * looper, so it runs after the notification returns, and the observer then unregisters itself.
     * With a null RecyclerView the observer stays registered and does nothing.
     */
    private fun registerDataSetObserver(recyclerView: RecyclerView?) {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (recyclerView != null) {
                    Handler(Looper.getMainLooper()).post { onListScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE) }
                    unregisterAdapterDataObserver(this)
                }
            }
        })
    }

    /**
     * Each case inflates a layout and builds the holder matching a view type from getItemViewType;
     * types 4 (image) and 12 (greeting image) share the image holder and layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(viewGroup.context)

        val view: View
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                view = inflater.inflate(R.layout.message_list_header, viewGroup, false)
                viewHolder = HeaderViewHolder(view, this)
            }

            1 -> {
                view = inflater.inflate(R.layout.group_received_message_xmpp, viewGroup, false)
                viewHolder = GroupNormalMessageViewHolder(view, this)
            }

            2 -> {
                view = inflater.inflate(R.layout.group_received_attachment_xmpp, viewGroup, false)
                viewHolder = GroupAttachmentMessageViewHolder(view, this, activity)
            }

            4, 12 -> {
                view = inflater.inflate(R.layout.thumbnail_image_xmpp, viewGroup, false)
                viewHolder = GroupImageViewHolder(view, this, activity)
            }

            5 -> {
                view = inflater.inflate(R.layout.thumbnail_video_xmpp, viewGroup, false)
                viewHolder = GroupVideoViewHolder(view, this, activity)
            }

            7 -> {
                view = inflater.inflate(R.layout.group_received_worksheet_xmpp, viewGroup, false)
                viewHolder = WorksheetViewHolderXmpp(activity, view, this)
            }

            8 -> {
                view = inflater.inflate(R.layout.group_received_shared_video_xmpp, viewGroup, false)
                viewHolder = ShareVideoViewHolder(activity, view, this)
            }

            9 -> {
                view = inflater.inflate(R.layout.group_received_worksheet_xmpp, viewGroup, false)
                viewHolder = GlobalWorksheetViewHolderXmpp(activity, view, this)
            }

            10 -> {
                view = inflater.inflate(R.layout.layout_sponsorship_message, viewGroup, false)
                viewHolder = SponsorshipMessageViewHolder(view, activity)
            }

            11 -> {
                view = inflater.inflate(R.layout.item_deleted_message, viewGroup, false)
                viewHolder = DeletedMessageViewHolder(view, this)
            }

            // A footer row shows nothing of its own and is bound to no message.
            14 -> viewHolder = object : RecyclerView.ViewHolder(View(viewGroup.context)) {}

            else -> viewHolder = super.createViewHolder(viewGroup, viewType)
        }
        return viewHolder
    }

    /**
     * A META_MESSAGE is never stored: if it carries a delete token, the matching stored messages
     * are marked deleted-for-all instead. Any other message is appended and the list re-sorted. No
     * notify call is made, so the caller must refresh the view.
     */
    fun add(messageEntity: GroupChatEntity) {
        if (messageEntity.messageSubType == MType.META_MESSAGE) {
            val messageTokenToDelete = getDeletedMessageToken(messageEntity)
            if (null != messageTokenToDelete) {
                delete(listOf(messageTokenToDelete))
            }
        } else {
            messageEntityList.add(messageEntity)
            sortDataSet()
        }
    }

    fun add(headerEntity: HeaderEntity) {
        headers.add(headerEntity)
    }

    fun remove(headerEntity: HeaderEntity) {
        headers.remove(headerEntity)
    }

    fun remove(footerEntity: FooterEntity) {
        footers.remove(footerEntity)
    }

    fun add(footerEntity: FooterEntity) {
        footers.add(footerEntity)
    }

    /**
     * The peek step runs for every element while collect walks the stream, so delete tokens are
     * taken from the whole batch before the filter drops META_MESSAGE and SHARE_VIDEO subtypes.
     * The batch is added before the tokens are applied, so a delete can mark a message that
     * arrived in the same batch. The caller must still notify the view.
     */
    fun addAll(messageEntityList: ArrayList<GroupChatEntity>) {
        val tokenList: MutableList<String?> = ArrayList()
        val filtered: MutableList<GroupChatEntity> = messageEntityList
            .stream()
            .peek { el: GroupChatEntity ->
                val token = getDeletedMessageToken(el)
                if (null != token) {
                    tokenList.add(token)
                }
            }
            .filter { el: GroupChatEntity -> (el.messageSubType != MType.META_MESSAGE) && (el.messageSubType != MType.SHARE_VIDEO) }
            .collect(Collectors.toList())
        this.messageEntityList.addAll(filtered)
        delete(tokenList)
        sortDataSet()
    }

    /**
     * Returns a token only for a META_MESSAGE whose description is DELETE_MESSAGE and whose
     * contentJson is set; optString never returns null, so any such message that parses yields a
     * token. JSON that fails to parse is logged and gives null.
     */
    fun getDeletedMessageToken(groupChatEntity: GroupChatEntity): String? {
        if (groupChatEntity.messageSubType == MType.META_MESSAGE && "DELETE_MESSAGE" == groupChatEntity.description && null != groupChatEntity.contentJson) {
            try {
                val contentJson = JSONObject(groupChatEntity.contentJson)
                return contentJson.optString("token")
            } catch (e: JSONException) {
                ErrorReportProvider.logError(e)
            }
        }
        return null
    }

    /**
     * Takes a list index, not an adapter position; the view is not notified.
     */
    fun delete(pos: Int) {
        messageEntityList.removeAt(pos)
    }

    /**
     * Nothing is removed: each message whose messageId is in the token list gets isDeletedForAll
     * set, which makes getItemViewType return 11 so the row is drawn by the deleted-message
     * holder.
     */
    fun delete(messageTokenList: List<String?>) {
        messageEntityList.stream()
            .filter { el: GroupChatEntity -> messageTokenList.contains(el.messageId) }
            .forEach { groupChatEntity: GroupChatEntity ->
                groupChatEntity.isDeletedForAll = true
            }
    }

    fun clearAll() {
        messageEntityList.clear()
    }

    /**
     * Linear scan returning the list index of the first message with this primary key, or -1; add
     * headerCount to get the adapter position, as the notify calls here do.
     */
    fun getNormalItemPositionById(primaryKey: Long): Int {
        var pos = -1
        val size = messageEntityList.size
        for (i in 0..<size) {
            val item = messageEntityList[i]
            val id = item.id
            if (id != null && id == primaryKey) {
                pos = i
                break
            }
        }
        return pos
    }

    /**
     * Returns the first message with an equal messageId, or null when none matches.
     */
    fun getEntityByMessageId(messageId: String): GroupChatEntity? {
        var messageEntity: GroupChatEntity? = null
        val size = messageEntityList.size
        for (i in 0..<size) {
            val item = messageEntityList[i]
            if (item.messageId == messageId) {
                messageEntity = item
                break
            }
        }
        return messageEntity
    }

    fun getEntityByMessageIdList(messageIdList: List<String?>): List<GroupChatEntity> {
        return messageEntityList.stream().filter { el: GroupChatEntity -> messageIdList.contains(el.messageId) }.collect(Collectors.toList())
    }

    /**
     * With payloads, rows are rebound in place; types 2, 4, 12 and 5 get the payload list instead
     * of the date flag, and types 8 and 10 are not handled on this path. With no payloads, the
     * base RecyclerView implementation hands the call to the two-argument onBindViewHolder below.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val showDateLabel = showDateLabel(position)
        if (!payloads.isEmpty()) {
            when (viewHolder.itemViewType) {
                0 -> (viewHolder as HeaderViewHolder).configureViewHolder(headers[getHeaderSetPosition(position)], isAllowReply)
                1 -> {
                    (viewHolder as GroupNormalMessageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                    viewHolder.setItemSelected(fragment.requireContext(), mSelectedItemsIds[getNormalSetPosition(position)])
                }

                2 -> {
                    (viewHolder as GroupAttachmentMessageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], payloads)
                    viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }

                4, 12 -> {
                    (viewHolder as GroupImageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], payloads)
                    viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }

                5 -> {
                    (viewHolder as GroupVideoViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], payloads)
                    viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }

                7 -> {
                    (viewHolder as WorksheetViewHolderXmpp).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                    viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }

                9 -> {
                    (viewHolder as GlobalWorksheetViewHolderXmpp).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                    viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }

                11 -> {
                    val holder = viewHolder as DeletedMessageViewHolder
                    if (groupName != null) {
                        holder.configureViewHolder(messageEntityList[getNormalSetPosition(position)], groupName, showDateLabel)
                    }
                    holder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
                }
            }
        } else {
            super.onBindViewHolder(viewHolder, position, payloads)
        }
    }

    private fun showDateLabel(adapterPosition: Int): Boolean {
        // The list index of the row (a header, such as the replies-off one, comes before the
        // messages); header and footer rows are not messages.
        val position = getNormalSetPosition(adapterPosition)
        // Index 0 (the first message) and out-of-range indexes (header rows give negative ones,
        // footers give size or more) always show the label. Otherwise the row's timestamp is
        // compared with the previous message's: with one header, adapter position 3 compares list
        // items 2 and 1. Both timestamps are force-unwrapped, so a null one throws.
        return if (position <= 0 || position >= messageEntityList.size) {
            true
        } else {
            GroupChatDAO.groupChatDAO.isDateDifferent(
                messageEntityList[position].messageTimestamp!!,
                messageEntityList[position - 1].messageTimestamp!!
            )
        }
    }

    /**
     * Each case binds the message at the row's list index and then applies that index's selection
     * state; the deleted-message holder is configured only when groupName is set, but its
     * selection is applied either way.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val showDateLabel = showDateLabel(position)
        when (viewHolder.itemViewType) {
            0 -> (viewHolder as HeaderViewHolder).configureViewHolder(headers[getHeaderSetPosition(position)], isAllowReply)
            1 -> {
                (viewHolder as GroupNormalMessageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(fragment.requireContext(), mSelectedItemsIds[getNormalSetPosition(position)])
            }

            2 -> {
                (viewHolder as GroupAttachmentMessageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            4, 12 -> {
                (viewHolder as GroupImageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            5 -> {
                (viewHolder as GroupVideoViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            7 -> {
                (viewHolder as WorksheetViewHolderXmpp).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)

                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            9 -> {
                (viewHolder as GlobalWorksheetViewHolderXmpp).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            8 -> {
                (viewHolder as ShareVideoViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], showDateLabel)
                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            10 -> {
                (viewHolder as SponsorshipMessageViewHolder).configureViewHolder(messageEntityList[getNormalSetPosition(position)], groupName)

                viewHolder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }

            11 -> {
                val holder = viewHolder as DeletedMessageViewHolder
                if (groupName != null) {
                    holder.configureViewHolder(messageEntityList[getNormalSetPosition(position)], groupName, showDateLabel)
                }
                holder.setItemSelected(activity, mSelectedItemsIds[getNormalSetPosition(position)])
            }
        }
    }

    fun markMessageAsDeleted(messageUid: String) {
    }

    fun getNormalItem(position: Int): GroupChatEntity {
        return messageEntityList[position]
    }

    fun getNormalItems(): List<GroupChatEntity> {
        return messageEntityList
    }

    /**
     * Headers, messages and footers together make up every adapter position.
     */
    override fun getItemCount(): Int {
        return normalItemCount + headerCount + footerCount
    }

    val headerCount: Int
        get() = headers.size

    val footerCount: Int
        get() = footers.size

    val normalItemCount: Int
        get() = messageEntityList.size

    // View types match the holders created in onCreateViewHolder (14 for footer rows); 6 has no holder there.
    override fun getItemViewType(position: Int): Int {
        // Header rows give 0 when the header type is 1 and 1 otherwise; footers give 14. For
        // messages, the deleted-for-all flag wins over every content type.
        if (checkIfPositionIsHeader(position)) {
            val headerEntity = headers[getHeaderSetPosition(position)]
            return if (headerEntity.type == 1) 0 else 1
        } else if (checkIfPositionIsFooter(position)) {
            return 14
        } else {
            val groupChatEntity = messageEntityList[getNormalSetPosition(position)]
            return if (groupChatEntity.isDeletedForAll) {
                11
            } else {
                when (groupChatEntity.messageType) {
                    MessageContentType.TEXT -> {
                        // TEXT messages are split by subtype: worksheet 7, global worksheet 9,
                        // shared video 8, sponsorship 10, anything else 1.
                        if (groupChatEntity.messageSubType == MType.WORKSHEET_MSG) {
                            7
                        } else if (groupChatEntity.messageSubType == MType.GLOBAL_WORKSHEET_MSG) {
                            9
                        } else if (groupChatEntity.messageSubType == MType.SHARE_VIDEO) {
                            8
                        } else if (groupChatEntity.messageSubType == MType.SPONSORSHIP_MSG) {
                            10
                        } else {
                            1
                        }
                    }

                    MessageContentType.ATTACHMENT -> {
                        // Attachments are split by mime type: images give 12 for greeting messages
                        // and 4 otherwise, videos give 5, and all other files give 2.
                        if (Helper.isImageFile(groupChatEntity.mimeType)) {
                            if (MType.GREETING_MSG == groupChatEntity.messageSubType) {
                                12
                            } else {
                                4
                            }
                        } else if (Helper.isVideoFile(groupChatEntity.mimeType)) {
                            5
                        } else {
                            2
                        }
                    }

                    MessageContentType.WORKSHEET -> 7
                    MessageContentType.META_MESSAGE -> 6
                    else -> 1
                }
            }
        }
    }

    private fun checkIfPositionIsHeader(pos: Int): Boolean {
        return pos < headerCount
    }

    /**
     * True for every position past the last message, including positions at or beyond itemCount.
     */
    private fun checkIfPositionIsFooter(position: Int): Boolean {
        return position >= headerCount + normalItemCount
    }

    fun getNormalSetPosition(position: Int): Int {
        return position - headerCount
    }

    /**
     * Maps an adapter position to a footer index: with 1 header and 5 messages, position 6 gives 6
     * - (5 + 1) = 0.
     */
    private fun getFooterSetPosition(position: Int): Int {
        return position - (normalItemCount + headerCount)
    }

    /**
     * Headers come first, so the adapter position is already the header index.
     */
    private fun getHeaderSetPosition(position: Int): Int {
        return position
    }

    /**
     * Acts only on SCROLL_STATE_IDLE. The scan window is the visible range widened by 10 on each
     * side and clamped to the adapter: with first 15, last 20 and itemCount 25, rows 24 down to 5
     * are scanned. A missing layout manager, or no visible rows, ends the pass early.
     */
    fun onListScrollStateChanged(view: RecyclerView, scrollState: Int) {
        var firstVisiblePosition = -1
        var lastVisiblePosition = -1
        var lowerPos = -1
        var higherPos = -1
        var pos = -1
        var throwable: Throwable? = null
        try {
            if (RecyclerView.SCROLL_STATE_IDLE == scrollState) {
                val layoutManager = view.layoutManager as LinearLayoutManager? ?: return
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                    return
                }
                val upperRange = 10
                val lowerRange = 10
                val maxPos = itemCount - 1
                lowerPos = max(firstVisiblePosition - lowerRange, 0)
                higherPos = min(lastVisiblePosition + upperRange, maxPos)
                // The set is rebuilt on each pass, so after the loop it holds only attachment rows
                // from this window.
                if (set.isNotEmpty()) {
                    set.clear()
                }
                for (i in higherPos downTo lowerPos) {
                    pos = i
                    // Header and footer rows carry no message, so they are skipped.
                    if (checkIfPositionIsHeader(i) || checkIfPositionIsFooter(i)) {
                        continue
                    }
                    val groupChatEntity = getNormalItem(getNormalSetPosition(i))
                    Log.d("TAG", groupChatEntity.toString())
                    val primaryKey = groupChatEntity.id
                    val groupId = groupChatEntity.groupId
                    // Every attachment row keeps its key in the set, even one whose file is not an
                    // image or video.
                    if (groupChatEntity.messageType == MessageContentType.ATTACHMENT) {
                        set.add(primaryKey)
                        val userId = UserManager.getInstance().userId
                        // Files the current user sent are looked up in the sent-documents
                        // directory; other users' files are looked up in the images directory.
                        // Image or video is judged from that file's mime type.
                        val dirPath = if (groupChatEntity.createdBy == userId)
                            Helper.getSentDocumentDirectoryPath()
                        else
                            Helper.getTenoImagesDirectoryPath()
                        val file = File(dirPath, groupChatEntity.fileName)
                        val mimeType: String = Helper.getMimeType(file)
                        if (Helper.isImageFile(mimeType) || Helper.isVideoFile(mimeType)) {
                            if (keyVsBitmap.containsKey(primaryKey)) {
                                // A cached bitmap triggers a rebind only for rows strictly between
                                // the first and last visible positions; the edge rows and the rows
                                // in the extra margin are not refreshed.
                                if (firstVisiblePosition < i && i < lastVisiblePosition) {
                                    notifyItemChanged(getNormalItemPositionById(primaryKey) + headerCount)
                                }
                            } else {
                                if (file.exists()) {
                                    // When the file is on disk, its details go to the
                                    // TenoHandlerThread handler. If the entity has no blur
                                    // thumbnail, the entity itself and the isBlurThumbnailRequired
                                    // flag are added as well.
                                    val message: Message = Message.obtain(TenoHandlerThread.getInstance().getHandler())
                                    val bundle = Bundle()
                                    if (groupChatEntity.blurThumbnail == null || groupChatEntity.blurThumbnail!!.isEmpty()) {
                                        bundle.putBoolean("isBlurThumbnailRequired", true)
                                        bundle.putSerializable("data", groupChatEntity)
                                    }
                                    bundle.putSerializable("file", file)
                                    bundle.putLong("primaryKey", primaryKey)
                                    bundle.putString("groupId", groupId)
                                    message.data = bundle
                                    message.sendToTarget()
                                } else if (groupChatEntity.blurThumbnail == null || groupChatEntity.blurThumbnail!!.isEmpty()) {
                                    // With no local file and no blur thumbnail, the thumbnail
                                    // download service is started for the message.
                                    Helper.runThumbnailDownloadService(groupChatEntity)
                                }
                            }
                        }
                    }
                }
                // Drops every cached bitmap whose key is not an attachment row in this window, so
                // the cache only holds rows near the screen.
                keyVsBitmap.keys.retainAll(set)
            }
        } catch (th: Throwable) {
            // Errors are collected here and reported in finally with the window values reached so
            // far; values not yet computed are reported as -1.
            throwable = th
        } finally {
            if (throwable != null) {
                val map: HashMap<String, String> = HashMap()
                map["firstVisiblePosition"] = firstVisiblePosition.toString()
                map["lastVisiblePosition"] = lastVisiblePosition.toString()
                map["higherPos"] = higherPos.toString()
                map["lowerPos"] = lowerPos.toString()
                map["pos"] = pos.toString()
                ErrorReportProvider.logError(throwable, map)
            }
        }
    }

    /**
     * The position is used directly as a list index by both calls. The chat is opened only when
     * canShowOneToOneChatOption allows it, and any error is logged.
     */
    fun userNameTappedFromMessage(position: Int) {
        try {
            if (!canShowOneToOneChatOption(position)) {
                return
            }
            initiateOneToOneChatWith(position)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Returns false for a negative index, a null group name, or the two named groups. It also
     * returns false when the current user is a parent or student and the sender's role is parent
     * or student. Otherwise it returns true only if the sender's role is parent, student, teacher
     * or school and the sender is not the current user. If any step throws, for example a
     * non-numeric roleId, the error is logged and true is returned.
     */
    fun canShowOneToOneChatOption(pos: Int): Boolean {
        try {
            if (pos < 0) {
                return false
            }
            val chat = getNormalItem(pos)
            val createdBy = chat.createdBy
            val parentGroups = ArrayList(mutableListOf("Parents' Room", "Teno Tips"))
            if (groupName == null || parentGroups.contains(groupName)) {
                return false
            }
            val um = UserManager.getInstance()
            val ROLE_0_1_Allowed = ArrayList(mutableListOf("parent", "student"))
            // The sender's roleId comes from the stored user info and defaults to "0" when the key
            // is absent.
            val msgSenderRoleId = UserMaster.getUserInfo(createdBy).optString("roleId", "0").toInt()
            if (ROLE_0_1_Allowed.contains(um.type) && (msgSenderRoleId == RoleType.getRoleId(RoleType.parent.role)
                    || msgSenderRoleId == RoleType.getRoleId(RoleType.student.role))
            ) {
                return false
            }
            val ROLES_Allowed: MutableList<String> = ArrayList(mutableListOf("parent", "student", "teacher", "school"))
            return ROLES_Allowed.contains(RoleType.getRoleType(msgSenderRoleId).value) && (createdBy != um.userId)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return true
    }

    /**
     * Does not check eligibility itself; it passes the sender's user id, plus a subtitle when one
     * is found for their role, to the chat screen.
     */
    fun initiateOneToOneChatWith(pos: Int) {
        if (pos < 0) {
            return
        }

        try {
            val chat = getNormalItem(pos)
            val createdBy = chat.createdBy
            val msgSenderRoleId = UserMaster.getUserInfo(createdBy).optString("roleId", "0").toInt()
            val subtitle = Helper.getSubtitleByUserId(createdBy, msgSenderRoleId)
            val data = Bundle()
            data.putString("userId", createdBy)
            if (subtitle?.isNotEmpty() == true) {
                data.putString("subtitle", subtitle)
            }
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_global_nav_graph_chat, data)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Replaces the whole map; the previous one is not merged in.
     */
    fun addIdMap(idMap: Map<String, String>?) {
        this.idMap = idMap
    }

    /**
     * Locates the message by the primary key in extras. Each field is overwritten only when its
     * key is present, so an extras bundle carrying only progressInBytes leaves the id, timestamp
     * and statuses unchanged.
     */
    fun onUpdate(action: String?, extras: Bundle) {
        val primaryKey = extras.getLong("primaryKey")
        try {
            val pos = getNormalItemPositionById(primaryKey)
            val item = getNormalItem(pos)

            item.messageId = if (extras.containsKey("messageId")) extras.getString("messageId") else item.messageId
            item.messageTimestamp = if (extras.containsKey("messageTimestamp")) extras.getLong("messageTimestamp") else item.messageTimestamp
            item.xmppStatus = if (extras.containsKey("xmppStatus")) extras.getSerializable("xmppStatus") as MessageStatus? else item.xmppStatus
            item.tenoStatus = if (extras.containsKey("tenoStatus")) extras.getSerializable("tenoStatus") as MessageStatus? else item.tenoStatus
            if (extras.containsKey("progressInBytes")) {
                item.progressInBytes = extras.getLong("progressInBytes")
            } else {
                item.progressInBytes = item.progressInBytes
            }

            if (extras.containsKey("thumbanail")) {
                // The bitmap is cached even when the parcel holds null.
                keyVsBitmap[primaryKey] = extras.getParcelable<Bitmap?>("thumbanail")
            }

            if (extras.containsKey("blurThumbnail")) {
                // Stored as PNG bytes at quality 100. A null bitmap is never compressed, so a
                // zero-length array is stored, and the scroll handler treats that as a missing
                // blur thumbnail.
                val bitmap: Bitmap? = extras.getParcelable<Bitmap?>("blurThumbnail")
                val blob = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, blob)
                item.blurThumbnail = blob.toByteArray()
            }

            // A sent message can get a new timestamp and move in the sort order, so the list is
            // re-sorted and fully refreshed. Other actions rebind only the one row, at list index
            // plus headerCount.
            if ("groupMsgSent" == action) {
                sortDataSet()
                notifyDataSetChanged()
            } else {
                notifyItemChanged(pos + headerCount)
            }
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            val map: HashMap<String, String> = HashMap()
            map.put("primaryKey", primaryKey.toString())
            if (groupId != null) {
                map.put("groupId", groupId)
            }
            try {
                val groupChatEntity: GroupChatEntity? = TenoAppDatabase.buildDatabase().groupChatDAO().getGroupChatById(primaryKey)
                map.put("groupChatEntity", groupChatEntity.toString())
            } catch (e: Exception) {
                println()
            }
            ErrorReportProvider.logError(aioobe, map)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Uses GroupChatEntity's own ordering. Selection arrays keyed by list index are not re-keyed
     * when rows move.
     */
    private fun sortDataSet() {
        messageEntityList.sort()
    }

    /**
     * Like onUpdate, but only for thumbnails: the blur thumbnail becomes PNG bytes on the entity,
     * a full thumbnail is cached only when it is not null, and the row is always rebound. Errors
     * are logged, not thrown.
     */
    fun updateThumbnail(extras: Bundle) {
        try {
            val primaryKey = extras.getLong("primaryKey")
            var pos = getNormalItemPositionById(primaryKey)
            if (-1 == pos) {
                pos = getNormalItemPositionById(primaryKey)
            }
            val item = getNormalItem(pos)
            if (extras.containsKey("blurThumbnail")) {
                val bitmap: Bitmap? = extras.getParcelable<Bitmap?>("blurThumbnail")
                val blob = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, blob)
                item.blurThumbnail = blob.toByteArray()
            }
            if (extras.containsKey("thumbanail")) {
                val bitmap: Bitmap? = extras.getParcelable<Bitmap?>("thumbanail")
                if (null != bitmap) {
                    keyVsBitmap[primaryKey] = bitmap
                }
            }
            notifyItemChanged(pos + headerCount)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Takes an adapter position and flips the selection at the matching list index; a row never
     * selected reads as false, so the first toggle selects it.
     */
    fun toggleSelection(position: Int) {
        val setPosition = getNormalSetPosition(position)
        selectView(setPosition, !mSelectedItemsIds[setPosition])
    }

    /**
     * Swaps in new empty arrays and redraws every row.
     */
    fun removeSelection() {
        mSelectedItemsIds = SparseBooleanArray()
        selectedChatIds = SparseArray()
        notifyDataSetChanged()
    }

    /**
     * Takes a list index. Selecting stores the flag and the message token under that index,
     * deselecting removes both, and each call redraws the whole list.
     */
    fun selectView(position: Int, value: Boolean) {
        if (value) {
            mSelectedItemsIds.put(position, value)
            selectedChatIds.put(position, getNormalItem(position).token)
        } else {
            mSelectedItemsIds.delete(position)
            selectedChatIds.remove(position)
        }
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return mSelectedItemsIds.size()
    }

    /**
     * Opens the school-fee payment screen with the amount passed as text under feesamount.
     */
    fun initiatePayFees(strAmount: String) {
        val data = Bundle()
        data.putString("feesamount", strAmount)
        NavHostFragment.findNavController(fragment)
            .navigate(R.id.action_global_nav_graph_pay_school_fee, data)
    }
}
