/*
 * Binds a list of AdvertiseItem to a RecyclerView. Each row inflates advertise_item, sets its
 * title, queues a Volley request for its image, and opens its url with ACTION_VIEW when tapped.
 * One request queue is built per adapter and shared by every row.
 */
package com.talvaza.photoencrypter.adverise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.photoencrypter.R;

import java.util.List;

/**
 * The publisher's apps: each shows its title and image, and a tap opens its url.
 */
public class AdvertiseItemAdapter extends RecyclerView.Adapter<AdvertiseItemAdapter.ViewHolder> {
    private Context context;
    private List<AdvertiseItem> advertiseItems;
    private RequestQueue requestQueue;

    public AdvertiseItemAdapter(Context context, List<AdvertiseItem> advertiseItems) {
        this.context = context;
        this.advertiseItems = advertiseItems;
        // A single queue per adapter carries the image requests of all rows.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advertise_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdvertiseItem advertiseItem = advertiseItems.get(position);
        holder.title.setText(advertiseItem.getTitle());

        // Image loads with Volley
        requestQueue.add(new ImageRequest(advertiseItem.getImage(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Volley delivers this on the main thread, so the view can be set directly.
                holder.image.setImageBitmap(bitmap);
            }
        }, 0, 0, null, null));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts through the adapter's context, which must be able to launch activities,
                // e.g. the owning activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertiseItem.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The caller's list is kept by reference, so its current size is read on each call.
        return advertiseItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.advertise_image);
            title = (TextView) itemView.findViewById(R.id.advertise_title);
        }
    }
}
