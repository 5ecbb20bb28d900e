/*
 * Shows a list of MessageItem rows as chat bubbles in a RecyclerView. Each item's view type,
 * recomputed from its message, picks the client or operator layout in onCreateViewHolder.
 * onBindViewHolder compares the row's type with its neighbours to decide whether to show the
 * sender name, logo and chat path. It then fills the text or a Picasso-loaded picture, formats the
 * time and adjusts margins.
 */
package ru.evtetra.mobile.redesign.chat;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ClientMessagesViewHolder> {

    /**
     * Shared with the caller and only read here, so the caller must notify the adapter after
     * changing it.
     */
    private List<MessageItem> items;
    private ChatActivity chatActivity;

    public MessagesAdapter(ChatActivity chatActivity, List<MessageItem> items) {
        this.chatActivity = chatActivity;
        this.items = items;
    }

    /**
     * Visitor types get the client layout; OPERATOR, FILE_FROM_OPERATOR, INFO and
     * INFO_OPERATOR_BUSY get an OperatorMessagesViewHolder. A type outside ViewType's six values
     * returns null.
     */
    @Override
    public ClientMessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClientMessagesViewHolder result = null;
        switch (viewType) {
            case ViewType.VISITOR:
            case ViewType.FILE_FROM_VISITOR:
                result = new ClientMessagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item_client, parent, false));
                break;
            case ViewType.OPERATOR:
            case ViewType.FILE_FROM_OPERATOR:
            case ViewType.INFO:
            case ViewType.INFO_OPERATOR_BUSY:
                result = new OperatorMessagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item_operator, parent, false));
                break;
        }
        return result;
    }

    /**
     * True only when both types are operator-side (OPERATOR or FILE_FROM_OPERATOR) or both are
     * visitor-side. INFO and INFO_OPERATOR_BUSY match nothing, not even themselves: (INFO, INFO)
     * is false.
     */
    boolean isTheSameSender(int thisMessageType, int anotherMessageType) {
        return (((thisMessageType == ViewType.OPERATOR || thisMessageType == ViewType.FILE_FROM_OPERATOR)
                && (anotherMessageType == ViewType.OPERATOR || anotherMessageType == ViewType.FILE_FROM_OPERATOR))
                || ((thisMessageType == ViewType.VISITOR || thisMessageType == ViewType.FILE_FROM_VISITOR)
                && (anotherMessageType == ViewType.VISITOR || anotherMessageType == ViewType.FILE_FROM_VISITOR)));
    }

    @Override
    public void onBindViewHolder(ClientMessagesViewHolder holder, int position) {
        final MessageItem item = items.get(position);
        // Worked example for types [OPERATOR, OPERATOR, VISITOR]: row 0 shows the name but not the
        // logo, because the next row is the same sender. Row 1 hides the name and shows the logo.
        // Row 2 shows both, since it is the last row and its previous row differs.
        Boolean needToDisplayName;

        Boolean needToDisplayLogoOrChatPath;

        Log.d("DRE", "position = " + position + "   and type=" + getItemViewType(position) + "   and message is " + item.toString());
//  если 1 сообщение, всегда отображаем логотип и имя
        if (items.size() == 1) {
            needToDisplayName = true;
            needToDisplayLogoOrChatPath = true;
        }
//   если первое сообщение - отображаем имя
        else if (position == 0) {
            needToDisplayName = true;
//   если следующее сообщение того же типа, то не отображаем логотип, иначе - да
            needToDisplayLogoOrChatPath = !isTheSameSender(item.getViewType(), items.get(position + 1).getViewType());
//   если последнее сообщение - отображаем логотип, иначе смотрим на предыдущее
        } else if (position == items.size() - 1) {
            needToDisplayName = !isTheSameSender(item.getViewType(), items.get(position - 1).getViewType());
            needToDisplayLogoOrChatPath = true;
        }
//   если текущий и предыдущий тип сообщений один, то не отображаем имя, иначе  - отображаем
//   если текущий и следующий тип сообщений один, то не отображаем логотип и линию, иначе - отображаем
        else {
            needToDisplayName = !isTheSameSender(item.getViewType(), items.get(position - 1).getViewType());
            needToDisplayLogoOrChatPath = !isTheSameSender(item.getViewType(), items.get(position + 1).getViewType());
        }


        // INFO rows override the neighbour logic: the name always shows and the logo and chat path
        // never do. INFO_OPERATOR_BUSY keeps the neighbour result.
        if (getItemViewType(position) == ViewType.INFO) {
            needToDisplayName = true;
            needToDisplayLogoOrChatPath = false;
        }
        if (item.getMessage().getAttachment() != null)
            Log.d("DRE", item.getMessage().getAttachment().getContentType());


        // Here getAttachment is non-null, because MessageItem returns file types only when an
        // attachment exists. The thumbnail URL is used when image info exists, otherwise the
        // attachment URL.
        if (getItemViewType(position) == ViewType.FILE_FROM_OPERATOR || getItemViewType(position) == ViewType.FILE_FROM_VISITOR) {

            holder.pictureContainer.setVisibility(View.VISIBLE);
            holder.textContainer.setVisibility(View.GONE);
            String imageUrl;
            if (item.getMessage().getAttachment().getImageInfo() != null)
                imageUrl = item.getMessage().getAttachment().getImageInfo().getThumbUrl();
            else
                imageUrl = item.getMessage().getAttachment().getUrl();
            Log.e("DRE", imageUrl);
            // Resized to 221 by 195 pixels only when the image is larger. The camera icon shows
            // while loading and on failure.
            Picasso.with(chatActivity).load(imageUrl).resize(221, 195).onlyScaleDown().placeholder(R.drawable.ui_camera_icon).error(R.drawable.ui_camera_icon).into(holder.picture);

            // The click listener captures this URL, removes the "?thumb=android" text from it and
            // opens the result with ACTION_VIEW through the activity.
            final String i = imageUrl;

            holder.picture.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(i.replace("?thumb=android", "")));
                chatActivity.startActivity(intent);
            });

            // For visitor rows the time label is placed at the start of the picture and aligned
            // with its top and bottom. The text branch does the same against the text container.
            if (getItemViewType(position) == ViewType.FILE_FROM_VISITOR) {
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pictureContainer);
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.pictureContainer);
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.START_OF, R.id.pictureContainer);
            }
        } else {
            holder.pictureContainer.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);
            if (getItemViewType(position) == ViewType.VISITOR) {
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.textContainer);
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.textContainer);
                ((RelativeLayout.LayoutParams) holder.time.getLayoutParams()).addRule(RelativeLayout.START_OF, R.id.textContainer);
            }
            holder.text.setText(item.getMessage().getText());
        }


//            СМОТРИМ НА ЛОГОТИП И ИМЯ
        if (getItemViewType(position) == ViewType.OPERATOR || getItemViewType(position) == ViewType.FILE_FROM_OPERATOR || getItemViewType(position) == ViewType.INFO) {
            // The cast holds because onCreateViewHolder builds an OperatorMessagesViewHolder for
            // these three types. A hidden logo is INVISIBLE, so it keeps its space. A hidden name
            // is GONE and its top margin drops from 24dp to 0.
            Picasso.with(chatActivity).load(item.getMessage().getSenderAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.list_icon_avatar).error(R.drawable.list_icon_avatar).into(((OperatorMessagesViewHolder) holder).logo);
            ((OperatorMessagesViewHolder) holder).name.setText(item.getMessage().getSenderName());

            ((OperatorMessagesViewHolder) holder).logo.setVisibility(needToDisplayLogoOrChatPath ? View.VISIBLE : View.INVISIBLE);
            (((OperatorMessagesViewHolder) holder).name).setVisibility(needToDisplayName ? View.VISIBLE : View.GONE);
            ((RelativeLayout.LayoutParams) ((OperatorMessagesViewHolder) holder).name.getLayoutParams()).topMargin = Helpers.dpToPx(needToDisplayName ? 24 : 0);

        }


        // The chat path follows the logo flag for every row type. The body gets a 0dp top margin
        // when the name shows and 3dp when it is hidden. The rules at the end may overwrite this:
        // the first row gets a 5dp top margin if it is a visitor row, else 3dp, and the last row
        // gets a 5dp bottom margin. A single row counts as both first and last.
        holder.chatPath.setVisibility(needToDisplayLogoOrChatPath ? View.VISIBLE : View.GONE);
        ((RelativeLayout.LayoutParams) holder.body.getLayoutParams()).topMargin = Helpers.dpToPx(needToDisplayName ? 0  : 3);

        // Builds a 24-hour time in the default time zone from the 12-hour fields. 3:07 PM has
        // AM_PM 1 and HOUR 3, giving "15:07". 12:30 PM has HOUR 0, giving 12. The hour is not
        // padded, so 9:05 AM shows "9:05".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getMessage().getTime());

        int hour;
        if (calendar.get(Calendar.AM_PM) == 1) {
            hour = calendar.get(Calendar.HOUR) + 12;
        } else {
            hour = calendar.get(Calendar.HOUR);
        }

        String minute;
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + calendar.get(Calendar.MINUTE);
        } else {
            minute = String.valueOf(calendar.get(Calendar.MINUTE));
        }
        holder.time.setText(hour + ":" + minute);

//       ОСОБЫЕ СЛУЧАИ: ОТСТУПЫ ПЕРВОГО И ПОСЛЕДНЕГО СООБЩЕНИЯ
        if (position == 0 || position == items.size() - 1) {
            ((RelativeLayout.LayoutParams) holder.body.getLayoutParams()).topMargin = Helpers.dpToPx(position == 0 && (getItemViewType(position) == ViewType.VISITOR) ? 5 : 3);

            ((RelativeLayout.LayoutParams) holder.body.getLayoutParams()).bottomMargin = Helpers.dpToPx(position == items.size() - 1 ? 5 : 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegates to MessageItem, which recomputes the type on each call. A message that finishes
     * sending or gains an attachment can therefore change type between binds.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Holds the views every row has. ButterKnife.bind fills the annotated fields from itemView
     * through the matching _ViewBinding class.
     */
    static class ClientMessagesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textContainer)
        RelativeLayout textContainer;
        @BindView(R.id.pictureContainer)
        RelativeLayout pictureContainer;
        @BindView(R.id.body)
        RelativeLayout body;
        @BindView(R.id.chat_path)
        ImageView chatPath;
        @BindView(com.facebook.R.id.text)
        TextView text;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.picture)
        RoundedImageView picture;

        ClientMessagesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds the logo and name of operator-side and info rows. onBindViewHolder reaches these only
     * after a cast.
     */
    static class OperatorMessagesViewHolder extends ClientMessagesViewHolder {
        @BindView(R.id.logo) ImageView logo;
        @BindView(R.id.name) TextView name;

        OperatorMessagesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
