/*
 * Lists canned chat messages in a RecyclerView, one text row each. Tapping a row casts the
 * adapter's context to PredefinedChatDetailsListener and calls onPredefinedMsgSend with the
 * message id and text. The list is held as passed, so the caller must notify the adapter after
 * changing it.
 */
package com.obvizo.obvizo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.Models.PredefinedChatMsgs;
import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Canned chat messages; tapping one hands its id and text to the context, which must implement
 * PredefinedChatDetailsListener.
 */
public class PredefinedChatListAdapter extends RecyclerView.Adapter<PredefinedChatListAdapter.ViewHolder> {

    /**
     * Implemented by the hosting context; the first argument receives the message id.
     */
    public interface PredefinedChatDetailsListener {
        void onPredefinedMsgSend(String type, String message);
    }

    /**
     * Must implement PredefinedChatDetailsListener, otherwise a tap throws ClassCastException.
     */
    private Context context;
    private ArrayList<PredefinedChatMsgs> list;

    public PredefinedChatListAdapter(Context ctx, ArrayList<PredefinedChatMsgs> list) {
        this.context = ctx;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_msg_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PredefinedChatMsgs msg = list.get(position);
        holder.tvMessage.setText(msg.getMESSAGE());
        // Each bind sets a fresh listener that captures this position's message, so a recycled
        // holder never sends the message it showed before.
        holder.tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PredefinedChatDetailsListener) context).onPredefinedMsgSend(msg.getMESSAGE_ID(), msg.getMESSAGE());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;

        public ViewHolder(View v) {
            super(v);
            tvMessage = v.findViewById(R.id.tv_message);
        }
    }
}
