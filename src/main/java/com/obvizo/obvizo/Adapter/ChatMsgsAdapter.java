/*
 * Binds chat messages from the static list ChatActivity.chatMsgsList into RecyclerView rows. Each
 * row shows a sender icon chosen by user code, a time and the message text. Messages flagged for
 * navigation get a trailing symbol. Tapping such a message from the driver posts its trimmed
 * coordinates as a ChatActivityMapDirectionEvent on the default EventBus, while tapping any other
 * navigation message shows a toast. The list is read directly on every bind and count, so code
 * that changes it must call refreshData to keep rows and indices aligned.
 */
package com.obvizo.obvizo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.Activity.ChatActivity;
import com.obvizo.obvizo.Models.ChatActivityMapDirectionEvent;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.util.CommonAlertDialogUtils;

import de.greenrobot.event.EventBus;

public class ChatMsgsAdapter extends RecyclerView.Adapter<ChatMsgsAdapter.ViewHolder> {

    private Context context;
    private String TAG = "Chatting Screen";

    public ChatMsgsAdapter(Context ctx) {
        // The context is used only for the toast in the click handler, which checks it for null
        // first.
        this.context = ctx;
    }

    @Override
    public ChatMsgsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) { // create a new view
        View chatMsgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_msg_item, parent, false);
        return new ViewHolder(chatMsgView);
    }

    // Replace the contents of a view (invoked by the Layout Manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A switch on a String needs a non-null user code. Codes other than M, F and D set no
        // image, so a recycled holder keeps the icon from its previous message.
        final String user = ChatActivity.chatMsgsList.get(position).getUSER();
        switch (user) {

            case "M":
                holder.imUser.setImageResource(R.drawable.ic_wht_male); // Male Person in ObviZo App
                break;

            case "F":
                holder.imUser.setImageResource(R.drawable.ic_wht_female); // Female Person in ObviZo App
                break;

            case "D":
                holder.imUser.setImageResource(R.drawable.blu_driver); // Cab Driver
                break;
        }

        holder.textViewMsgTime.setText(ChatActivity.chatMsgsList.get(position).getTEXT_MSG_TIME());
        // Any casing of "YES" counts as navigation. A null flag gives false, because
        // equalsIgnoreCase(null) returns false.
        final boolean isNavigation = "YES".equalsIgnoreCase(ChatActivity.chatMsgsList.get(position).getNAVIGATION());
        if(isNavigation) {
            holder.textViewMsg.setText(ChatActivity.chatMsgsList.get(position).getTEXT_MSG()+" \uD83D\uDCCD");
        } else {
            holder.textViewMsg.setText(ChatActivity.chatMsgsList.get(position).getTEXT_MSG());
        }


        // The listener is replaced on every bind and captures this bind's position, user and
        // isNavigation values.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNavigation && "D".equalsIgnoreCase(user)) {
                    // The values are trimmed before the length checks, so a coordinate that is
                    // only spaces becomes "" and no event is posted.
                    String latitude = ChatActivity.chatMsgsList.get(position).getLATITUDE().trim();
                    String longitude = ChatActivity.chatMsgsList.get(position).getLONGITUDE().trim();
                    if(latitude!=null && latitude.length()>0
                            && longitude!=null && longitude.length()>0){

                        // The event is delivered to whatever is subscribed to
                        // ChatActivityMapDirectionEvent on the default bus. This adapter holds no
                        // reference to that subscriber.
                        EventBus.getDefault().post(new ChatActivityMapDirectionEvent(latitude,
                                longitude));
                        Log.e(TAG, "Navigate Chat Click  Lat : "+latitude
                                +" Lng : "+longitude);

                    }
                } else if(isNavigation && context!=null) {
                    // This branch is reached for navigation messages that are not from "D", which
                    // means the user's own location messages.
                    CommonAlertDialogUtils.displayToast(context, "Your Map Location Point Sent To Cab Driver");


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return ChatActivity.chatMsgsList.size();
    }

    public void refreshData() {
        // Rebinds every visible row from the current contents of ChatActivity.chatMsgsList.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imUser;
        public TextView textViewMsg;
        public TextView textViewMsgTime;
        public RelativeLayout relativeLayout;

        /**
         * The four views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imUser = itemLayoutView.findViewById(R.id.im_user);
            textViewMsg = itemLayoutView.findViewById(R.id.tv_msg);
            textViewMsgTime = itemLayoutView.findViewById(R.id.tv_msg_time);
            relativeLayout = itemLayoutView.findViewById(R.id.relativeLayout);


        }
    }
}
