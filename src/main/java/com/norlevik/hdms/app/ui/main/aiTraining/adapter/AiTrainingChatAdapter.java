/*
 * Feeds a list view of training chat messages. replaceAll swaps in a new message list and triggers
 * a redraw. getView reuses rows through a ViewHolder stored in the view tag. Role 2 is shown as a
 * tip line, role 0 as a left-aligned bubble with the fixed AI avatar, and every other role as a
 * right-aligned bubble with the current user's avatar. The avatar URL is read once from the
 * profile database when the adapter is built.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingChatMessage;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class AiTrainingChatAdapter extends BaseAdapter {

    /**
     * Messages are copied into this adapter-owned list, so the caller's list is not kept.
     */
    private final List<AiTrainingChatMessage> data = new ArrayList<>();
    private final Context context;
    /**
     * Resolved once in the constructor, so a later profile change only shows up in a new adapter.
     * It is empty when no image is found.
     */
    private final String userAvatarUrl;

    public AiTrainingChatAdapter(Context context) {
        this.context = context;
        userAvatarUrl = loadUserAvatarUrl();
    }

    /**
     * Any exception from the profile lookup is swallowed and treated as having no avatar. The
     * method returns an empty string rather than null, which matches the isEmpty check in getView.
     */
    private static String loadUserAvatarUrl() {
        try {
            Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
            if (profile != null && !TextUtils.isEmpty(profile.getImg())) {
                return profile.getImg();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Passing null just empties the list. Either way, the notify call makes the list redraw.
     */
    public void replaceAll(List<AiTrainingChatMessage> messages) {
        data.clear();
        if (messages != null) {
            data.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AiTrainingChatMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across replaceAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their child lookups cached once. Recycled rows get the cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ai_training_chat_item, parent, false);
            holder = new ViewHolder();
            holder.tip = convertView.findViewById(R.id.ai_training_chat_tip);
            holder.row = convertView.findViewById(R.id.ai_training_chat_bubble_row);
            holder.avatar = convertView.findViewById(R.id.ai_training_chat_avatar);
            holder.avatarImage = convertView.findViewById(R.id.ai_training_chat_avatar_image);
            holder.avatarLabel = convertView.findViewById(R.id.ai_training_chat_avatar_label);
            holder.message = convertView.findViewById(R.id.ai_training_chat_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AiTrainingChatMessage item = data.get(position);
        // Null or empty text is replaced with a single space rather than left empty.
        String messageText = item.getText() != null && item.getText().length() > 0 ? item.getText() : " ";

        // Role 2 is shown as a plain tip line instead of a chat bubble
        if (item.getRole() == 2) {
            holder.tip.setVisibility(View.VISIBLE);
            holder.row.setVisibility(View.GONE);
            holder.tip.setText(messageText);
            return convertView;
        }

        holder.tip.setVisibility(View.GONE);
        holder.row.setVisibility(View.VISIBLE);
        holder.message.setText(messageText);

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.message.getLayoutParams();
        // A recycled row may still carry the other side's rules and margins, so all four rules and
        // both margins are cleared first. Passing 0 as the anchor turns a rule off.
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        messageParams.addRule(RelativeLayout.RIGHT_OF, 0);
        messageParams.addRule(RelativeLayout.LEFT_OF, 0);
        messageParams.leftMargin = 0;
        messageParams.rightMargin = 0;
        // Role 0 is drawn on the left with the AI avatar, and any other role that reaches this
        // point is drawn on the right as the user.
        if (item.getRole() == 0) {
            holder.avatar.setBackground(null);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.avatarImage.setBackground(null);
            holder.avatarImage.setImageResource(R.drawable.icon_aitraining_ai_avatar);
            holder.avatarLabel.setVisibility(View.GONE);
            holder.message.setBackgroundResource(R.drawable.ai_training_bubble_ai);
            holder.message.setTextColor(Color.parseColor("#333333"));
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            messageParams.addRule(RelativeLayout.RIGHT_OF, R.id.ai_training_chat_avatar);
            messageParams.leftMargin = dp(8);
        } else {
            holder.avatar.setBackground(null);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.avatarImage.setBackgroundColor(Color.parseColor("#2BA245"));
            holder.message.setBackgroundResource(R.drawable.ai_training_bubble_user);
            holder.message.setTextColor(Color.parseColor("#111111"));
            // With a URL, the image loads through ImageLoaderUtil. Otherwise the image is cleared
            // and a text label is shown over the green background instead.
            if (!TextUtils.isEmpty(userAvatarUrl)) {
                holder.avatarLabel.setVisibility(View.GONE);
                ImageLoaderUtil.displayAvatarImage(userAvatarUrl, holder.avatarImage);
            } else {
                holder.avatarImage.setImageDrawable(null);
                holder.avatarLabel.setVisibility(View.VISIBLE);
                holder.avatarLabel.setText("我");
            }
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageParams.addRule(RelativeLayout.LEFT_OF, R.id.ai_training_chat_avatar);
            messageParams.rightMargin = dp(8);
        }

        // Setting the params again makes the changed rules take effect on this row.
        holder.avatar.setLayoutParams(avatarParams);
        holder.message.setLayoutParams(messageParams);

        return convertView;
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, dp(8) gives 16, and at 2.75 it gives
     * 22.
     */
    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Caches each row's child views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        TextView tip;
        RelativeLayout row;
        View avatar;
        RoundImageView avatarImage;
        TextView avatarLabel;
        TextView message;
    }
}
