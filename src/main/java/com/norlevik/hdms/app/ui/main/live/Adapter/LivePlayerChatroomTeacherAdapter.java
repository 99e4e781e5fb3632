/*
 * Turns a list of live-chatroom messages into list rows for a host's view of the room.
 * getItemViewType sorts each message into one of six row kinds by the class of its custom
 * attachment, and getView uses that kind to pick a layout and holder. getView then fills the row:
 * sender nick and avatar come from the message's extension, or from the member given at
 * construction when there is none. The message list is kept by reference and read on every call,
 * so rows follow whatever the caller has put in it. Image thumbnails open PhotoViewActivity, and
 * evaluation rows open EvaDetailActivity.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.DirectDrawAttachment;
import com.norlevik.hdms.app.model.livestreaming.EvaAttachment;
import com.norlevik.hdms.app.model.livestreaming.ImagesAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveChatDraw;
import com.norlevik.hdms.app.model.livestreaming.LiveEndAttachment;
import com.norlevik.hdms.app.model.livestreaming.ReplyAttachment;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.widget.PhotoViewActivity;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.Utils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row kind has its own holder class. Holders are stored in the row's tag so a recycled row
 * skips its findViewById lookups.
 */
public class LivePlayerChatroomTeacherAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The caller's list itself, not a copy. getCount, getItem, getItemViewType and getView all
     * index into it directly, so positions must stay valid between a change to the list and the
     * next layout pass.
     */
    ArrayList<ChatRoomMessage> ls;
    LayoutInflater inflater;
    /**
     * Sender used for name and avatar whenever a message has no ChatRoomMessageExtension. It is
     * only dereferenced in that case.
     */
    private ChatRoomMember mChatRoomMe;


    /**
     * The kinds are numbered 0 to 5 with no gaps. getItemViewType must return a value below
     * getViewTypeCount, so any new kind needs the next number and a matching count.
     */
    final int MsgTYPE_Default = 0;
    final int MsgTYPE_Images = 1;
    final int MsgTYPE_Reply = 2;
    final int MsgTYPE_Draw = 3;
    final int MsgTYPE_Eva = 4;
    final int MsgTYPE_LiveEnd = 5;

    /**
     * No argument is checked here. A null list fails on the first getCount, and a null member
     * fails only when an extension-less message is bound.
     */
    public LivePlayerChatroomTeacherAdapter(Context context, ArrayList<ChatRoomMessage> messages, ChatRoomMember chatRoomMe) {

        ls = messages;
        mContext = context;
        mChatRoomMe = chatRoomMe;

    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of MsgTYPE constants. A smaller value would let getItemViewType
        // return a kind the recycler has no bin for.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Only custom messages are examined. Any other message type, and custom messages whose
        // attachment matches none of these classes, fall through to the default kind.
        ChatRoomMessage message = ls.get(position);

        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof ImagesAttachment) {

                return MsgTYPE_Images;
            } else if (attachment instanceof ReplyAttachment) {

                return MsgTYPE_Reply;
            } else if (attachment instanceof DirectDrawAttachment) {
                return MsgTYPE_Draw;

            } else if (attachment instanceof EvaAttachment) {
                return MsgTYPE_Eva;

            }else if (attachment instanceof LiveEndAttachment){

                return MsgTYPE_LiveEnd;
            }
        }
        // For example, a plain text message or a custom message with an unlisted attachment yields
        // 0 and is shown as ordinary host text.
        return MsgTYPE_Default;
    }



    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public Object getItem(int i) {
        return ls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell messages apart.
        return 0;
    }

    /**
     * Holder for plain messages. Its layout is the same one used by the image and reply kinds.
     */
    public class ViewDefault {
        TextView time;
        RoundImageView teacherHeaderImage;
        TextView teacherName;
        TextView content;
        LinearLayout replyLinearLayout;
        LinearLayout imagesLinearLayout;
        TextView replyNameAndTime;
        TextView replyContent;
    }

    /**
     * Holder for the end-of-live notice, which has only a time and a text.
     */
    public class ViewLiveEnd {

        TextView time;
        TextView content;
    }

    /**
     * Holder for messages carrying uploaded images under the host's text.
     */
    public class ViewImages {
        TextView time;
        RoundImageView teacherHeaderImage;
        TextView teacherName;
        TextView content;
        LinearLayout replyLinearLayout;
        LinearLayout imagesLinearLayout;
    }

    /**
     * Holder for draw results: host header, one gift image, and a container filled with one row
     * per winner.
     */
    public class ViewDraw {
        TextView time;
        TextView teacherName;
        RoundImageView teacherHeadImage;
        LinearLayout drawersLinearLayout;
        TextView giftName;
        ImageView giftImage;


    }

    /**
     * Holder for evaluation invitations, whose button both shows the evaluation's name and opens
     * it.
     */
    public class ViewEva {

        TextView time;
        TextView name;
        RoundImageView headImage;
        Button joinBtn;


    }

    /**
     * Holder for host replies, which also show the quoted message's author, time and text.
     */
    public class ViewReply {
        TextView time;
        RoundImageView teacherHeaderImage;
        TextView teacherName;
        TextView content;
        LinearLayout replyLinearLayout;
        LinearLayout imagesLinearLayout;
        TextView replyNameAndTime;
        TextView replyContent;
    }

    /**
     * The work runs in three stages: create or reuse the row and its holder, work out sender name
     * and avatar, then fill the holder for the row's kind. Only the holder for the current kind is
     * non-null, and each binding branch uses only that one.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ChatRoomMessage message = ls.get(i);
        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        MsgAttachment attachment = message.getAttachment();
        // The kind is computed once and drives both creation and binding. Because the kind count
        // and per-position kind are declared, a recycled convertView always arrives from a row of
        // this same kind, so the getTag cast below matches.
        int type = getItemViewType(i);
        String headImageUrl;
        String name;
        ViewDefault viewDefault = null;
        ViewImages viewImages = null;
        ViewReply viewReply = null;
        ViewDraw viewDraw = null;
        ViewEva viewEva = null;
        ViewLiveEnd viewLiveEnd = null;
        View view = convertView;
        if (view == null) {


            // The inflater is only needed when a new row is built, so it is fetched here rather
            // than on each bind.
            inflater = LayoutInflater.from(mContext);
            if (type == MsgTYPE_Default) {
                // The default, image and reply kinds all inflate this layout and differ only in
                // whether the reply block is shown.
                view = inflater.inflate(R.layout.live_player_chatroom_teacher_item_layout, viewGroup, false);
                viewDefault = new ViewDefault();
                viewDefault.time = view.findViewById(R.id.live_player_chatroom_teacher_item_time);
                viewDefault.teacherName = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_name);
                viewDefault.teacherHeaderImage = (RoundImageView) view.findViewById(R.id.live_player_chatroom_teacher_item_image);
                viewDefault.content = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_content);
                viewDefault.replyLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_reply_linelayout);
                viewDefault.imagesLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_images_linearlayout);
                // Visibility is set once at creation. It stays correct on reuse because a recycled
                // row only ever returns to the same kind.
                viewDefault.replyLinearLayout.setVisibility(View.GONE);

                view.setTag(viewDefault);
            } else if (type == MsgTYPE_Images) {
                view = inflater.inflate(R.layout.live_player_chatroom_teacher_item_layout, viewGroup, false);
                viewImages = new ViewImages();
                viewImages.time = view.findViewById(R.id.live_player_chatroom_teacher_item_time);
                viewImages.teacherName = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_name);
                viewImages.teacherHeaderImage = (RoundImageView) view.findViewById(R.id.live_player_chatroom_teacher_item_image);
                viewImages.content = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_content);
                viewImages.replyLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_reply_linelayout);
                viewImages.imagesLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_images_linearlayout);
                viewImages.replyLinearLayout.setVisibility(View.GONE);

                view.setTag(viewImages);
            } else if (type == MsgTYPE_Reply) {

                view = inflater.inflate(R.layout.live_player_chatroom_teacher_item_layout, viewGroup, false);
                viewReply = new ViewReply();
                viewReply.time = view.findViewById(R.id.live_player_chatroom_teacher_item_time);
                viewReply.teacherName = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_name);
                viewReply.teacherHeaderImage = (RoundImageView) view.findViewById(R.id.live_player_chatroom_teacher_item_image);
                viewReply.content = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_item_content);
                viewReply.replyLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_reply_linelayout);
                viewReply.imagesLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_chatroom_teacher_images_linearlayout);
                // Only the reply kind shows the reply block and looks up the quoted-message views
                // inside it.
                viewReply.replyLinearLayout.setVisibility(View.VISIBLE);
                viewReply.replyContent = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_reply_content);
                viewReply.replyNameAndTime = (TextView) view.findViewById(R.id.live_player_chatroom_teacher_reply_name_and_time);

                view.setTag(viewReply);

            } else if (type == MsgTYPE_Draw) {

                // Draw results use a separate layout, so this holder's ids do not overlap with the
                // chat item's.
                view = inflater.inflate(R.layout.live_player_attachment_draw_item, viewGroup, false);
                viewDraw = new ViewDraw();
                viewDraw.time = view.findViewById(R.id.live_player_attachment_draw_item_time);
                viewDraw.teacherName = (TextView) view.findViewById(R.id.live_player_attachment_draw_item_teacher_name);
                viewDraw.teacherHeadImage = (RoundImageView) view.findViewById(R.id.live_player_attachment_draw_item_teacher_image);
                viewDraw.drawersLinearLayout = (LinearLayout) view.findViewById(R.id.live_player_attachment_draw_item_drawer_linelayout);
                viewDraw.giftName = (TextView) view.findViewById(R.id.live_player_attachment_draw_item_gift_name);
                viewDraw.giftImage = (ImageView) view.findViewById(R.id.live_player_attachment_draw_item_gift_image);

                view.setTag(viewDraw);


            } else if (type == MsgTYPE_Eva) {

                // Evaluation rows use their own layout with a join button.
                view = inflater.inflate(R.layout.live_player_attachment_eva_item, viewGroup, false);
                viewEva = new ViewEva();

                viewEva.time = view.findViewById(R.id.live_player_attachment_eva_item_time);
                viewEva.name = (TextView) view.findViewById(R.id.live_player_attachment_eva_item_name);
                viewEva.headImage = (RoundImageView) view.findViewById(R.id.live_player_attachment_eva_item_image);
                viewEva.joinBtn = (Button) view.findViewById(R.id.live_player_attachment_eva_item_join);
                view.setTag(viewEva);

            }else if (type == MsgTYPE_LiveEnd){

                // End-of-live rows need only the time and text views.
                view = inflater.inflate(R.layout.live_player_attachment_live_end_item, viewGroup, false);
                viewLiveEnd = new ViewLiveEnd();

                viewLiveEnd.time = view.findViewById(R.id.live_player_attachment_live_end_item_time);
                viewLiveEnd.content = (TextView) view.findViewById(R.id.live_player_attachment_live_end_item_content);



                view.setTag(viewLiveEnd);

            }


        } else {
            // A recycled row already carries the holder built for its kind, so only the tag cast
            // is needed here.
            if (type == MsgTYPE_Default) {

                viewDefault = (ViewDefault) view.getTag();

            } else if (type == MsgTYPE_Images) {

                viewImages = (ViewImages) view.getTag();


            } else if (type == MsgTYPE_Reply) {

                viewReply = (ViewReply) view.getTag();


            } else if (type == MsgTYPE_Draw) {

                viewDraw = (ViewDraw) view.getTag();


            } else if (type == MsgTYPE_Eva) {

                viewEva = (ViewEva) view.getTag();

            }else if (type == MsgTYPE_LiveEnd){
                viewLiveEnd = (ViewLiveEnd) view.getTag();
            }
        }

        // When the message has no extension, both name and avatar fall back to mChatRoomMe.
        // Otherwise both come from the extension, so the two always describe the same sender.
        if (chatRoomMessageExtension == null) {
            name = mChatRoomMe.getNick();
        } else {
            name = chatRoomMessageExtension.getSenderNick();
        }

        if (chatRoomMessageExtension == null) {
            headImageUrl = mChatRoomMe.getAvatar();
        } else {
            headImageUrl = chatRoomMessageExtension.getSenderAvatar();
        }


        // Plain rows show the message's own content. The other kinds take their text from the
        // attachment instead.
        if (type == MsgTYPE_Default) {
            viewDefault.time.setText(DateUtil.getDateToString(message.getTime()));
            viewDefault.teacherName.setText("主持人-" + name);
            ImageLoaderUtil.displayImage(headImageUrl, viewDefault.teacherHeaderImage);
            viewDefault.content.setText(message.getContent());
            viewDefault.teacherHeaderImage.setCircle();
        } else if (type == MsgTYPE_Images) {
            viewImages.time.setText(DateUtil.getDateToString(message.getTime()));
            viewImages.teacherName.setText("主持人-" + name);
            ImageLoaderUtil.sx_displayImage(headImageUrl, viewImages.teacherHeaderImage);
            viewImages.teacherHeaderImage.setCircle();
            // Image messages show the attachment's input text, not getContent.
            viewImages.content.setText(((ImagesAttachment) attachment).getInputText());
            // A recycled row still holds the ImageViews added for its previous message. Clearing
            // first stops images from piling up across rebinds.
            viewImages.imagesLinearLayout.removeAllViews();
            // An empty list adds nothing and leaves only the text. Each URL gets a full-width
            // ImageView with 5dp above and below, for example three URLs give three stacked
            // images.
            if (((ImagesAttachment) attachment).getUploadImages().size() > 0) {
                for (int j = 0; j < ((ImagesAttachment) attachment).getUploadImages().size(); j++) {
                    final String url = ((ImagesAttachment) attachment).getUploadImages().get(j);
                    ImageView iv = new ImageView(mContext);

                    ImageLoaderUtil.displayAvatarImage(url, iv);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.setMargins(0, Utils.dp2px(5), 0, Utils.dp2px(5));
                    iv.setLayoutParams(layoutParams);
                    // The tap passes the whole URL list and the tapped URL's position. Because
                    // indexOf returns the first match, a URL that appears twice opens at its first
                    // position both times.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PhotoViewActivity.class);
                            // The extra requires an ArrayList, so getUploadImages must return one
                            // at runtime or this cast throws on tap.
                            intent.putStringArrayListExtra("Intent_PhotoViewActivity_photos", (ArrayList<String>) ((ImagesAttachment) attachment).getUploadImages());
                            intent.putExtra("Intent_PhotoViewActivity_position", ((ImagesAttachment) attachment).getUploadImages().indexOf(url));
                            mContext.startActivity(intent);
                        }
                    });

                    viewImages.imagesLinearLayout.addView(iv);
                }

            }

        } else if (type == MsgTYPE_Reply) {

            viewReply.time.setText(DateUtil.getDateToString(message.getTime()));
            viewReply.teacherName.setText("主持人-" + name);
            ImageLoaderUtil.sx_displayImage(headImageUrl, viewReply.teacherHeaderImage);
            viewReply.teacherHeaderImage.setCircle();
            // The header line is the quoted author's name, a dash, then the quoted message's
            // formatted time. replyContent shows the quoted text, while content shows the host's
            // answer.
            viewReply.replyNameAndTime.setText(((ReplyAttachment) attachment).getName() + "-" + DateUtil.getDateToString(((ReplyAttachment) attachment).getTime()));
            viewReply.replyContent.setText(((ReplyAttachment) attachment).getText());
            viewReply.content.setText(((ReplyAttachment) attachment).getReplyText());
            // Cleared for the same reason as the image rows: recycled reply rows keep their old
            // thumbnails otherwise.
            viewReply.imagesLinearLayout.removeAllViews();
            if (((ReplyAttachment) attachment).getReplyImages().size() > 0) {
                for (int k = 0; k < ((ReplyAttachment) attachment).getReplyImages().size(); k++) {
                    final String url = ((ReplyAttachment) attachment).getReplyImages().get(k);
                    ImageView iv = new ImageView(mContext);

                    ImageLoaderUtil.displayAvatarImage(url, iv);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.setMargins(0, Utils.dp2px(5), 0, Utils.dp2px(5));
                    iv.setLayoutParams(layoutParams);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PhotoViewActivity.class);
                            // Same rule as the image rows: the full reply-image list plus the
                            // first index of the tapped URL.
                            intent.putStringArrayListExtra("Intent_PhotoViewActivity_photos", (ArrayList<String>) ((ReplyAttachment) attachment).getReplyImages());
                            intent.putExtra("Intent_PhotoViewActivity_position", ((ReplyAttachment) attachment).getReplyImages().indexOf(url));
                            mContext.startActivity(intent);
                        }
                    });

                    viewReply.imagesLinearLayout.addView(iv);
                }

            }

        } else if (type == MsgTYPE_Draw) {

            viewDraw.time.setText(DateUtil.getDateToString(message.getTime()));
            viewDraw.teacherName.setText("主持人-" + name);
            ImageLoaderUtil.sx_displayImage(headImageUrl, viewDraw.teacherHeadImage);
            viewDraw.teacherHeadImage.setCircle();
            // When the draws list is null or empty, the header is still filled, but the gift image
            // and winner rows are left as they were.
            DirectDrawAttachment directDrawAttachment = (DirectDrawAttachment) attachment;
            // Null and empty draws lists are both skipped, so get(0) below always has an entry.
            if (directDrawAttachment.getDraws() != null && !directDrawAttachment.getDraws().isEmpty()) {
                final List<LiveChatDraw> draws = directDrawAttachment.getDraws();
                // Only the first draw supplies the gift image; the rest contribute only winner
                // rows.
                LiveChatDraw draw = draws.get(0);
                // These are the gift view's own params object, captured before loading starts, and
                // the completion callback writes the new size into it. For example, a 400x200
                // bitmap with 100dp at 300px gives width 300 and height 300*200/400 = 150.
                // Multiplying before dividing keeps integer precision.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewDraw.giftImage.getLayoutParams();
                ImageLoaderUtil.sx_displayImage(draw.getGift().getImage(), viewDraw.giftImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        // fixed 100dp width, height keeps the bitmap's aspect ratio
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            int width = Utils.dp2px(100);
                            int height = width * bitmap.getHeight() / bitmap.getWidth();
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Winner rows from the previous draw bound to this recycled view must be removed
                // before adding the current ones.
                viewDraw.drawersLinearLayout.removeAllViews();
                // One winner row per draw, each showing that draw's party image, party name and
                // username, in list order.
                for (int j = 0; j < draws.size(); j++) {
                    LiveChatDraw liveChatDraw = ((DirectDrawAttachment) attachment).getDraws().get(j);
                    // Inflated without a parent, so the row's own layout params are applied only
                    // when addView attaches it.
                    RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.live_player_draw_winner_item, null);
                    RoundImageView roundImageView = (RoundImageView) layout.findViewById(R.id.live_player_draw_winner_image);
                    TextView textName = (TextView) layout.findViewById(R.id.live_player_draw_winner_name);
                    TextView textUserName = (TextView) layout.findViewById(R.id.live_player_draw_winner_user_name);
                    roundImageView.setCircle();
                    ImageLoaderUtil.displayAvatarImage(liveChatDraw.getParty_image(), roundImageView);
                    textName.setText(liveChatDraw.getParty_name());
                    textUserName.setText(liveChatDraw.getUsername());
                    viewDraw.drawersLinearLayout.addView(layout);
                }


            }

        } else if (type == MsgTYPE_Eva) {

            viewEva.time.setText(DateUtil.getDateToString(message.getTime()));
            viewEva.name.setText("主持人-" + name);
            ImageLoaderUtil.displayImage(headImageUrl, viewEva.headImage);

            // The button's label is the evaluation's name, and the click below sends the same name
            // as the title extra.
            viewEva.joinBtn.setText(((EvaAttachment) attachment).getName());

            viewEva.headImage.setCircle();
            // A fresh listener is set on every bind, so a recycled button opens the evaluation of
            // the message now shown, not the one it showed before.
            viewEva.joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, EvaDetailActivity.class);
                    intent.putExtra("Intent_EvaDetailActivity_title", ((EvaAttachment) attachment).getName());
                    intent.putExtra("Intent_EvaDetailActivity_eid", ((EvaAttachment) attachment).getEid());
                    mContext.startActivity(intent);
                }
            });

        }else if (type == MsgTYPE_LiveEnd){

            // End-of-live rows take their text from the attachment's end text rather than the
            // message content.
            viewLiveEnd.time.setText(DateUtil.getDateToString(message.getTime()));
            viewLiveEnd.content.setText(((LiveEndAttachment)attachment).getEndText());

        }
        return view;
    }
}
