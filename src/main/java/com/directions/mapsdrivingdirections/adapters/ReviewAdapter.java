/*
 * Binds a list of Review objects to RecyclerView rows inflated from row_reviews.
 * onCreateViewHolder inflates a row and wraps it in a ReviewHolder that looks up the child views
 * once. onBindViewHolder then fills those views from the review at the requested position: name,
 * time, text, star rating, a formatted date and an avatar image. The adapter keeps the caller's
 * list by reference, so changes to that list show only after the caller notifies the adapter.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.squareup.picasso.Picasso;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

    private Context context;
    private ArrayList<Review> reviews;
    private SimpleDateFormat simpleDateFormat;

    public ReviewAdapter(Context context, ArrayList<Review> reviews) {
        this.context = context;
        this.reviews = reviews;
        // One month/day/year formatter is built per adapter and reused for every bound row rather
        // than created on each bind.
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }


    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reviews, parent, false);
        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        Review review = reviews.get(position);
        holder.tvAuthorName.setText(review.getName());
        holder.tvTime.setText(review.getTime());
        holder.tvMessageText.setText(review.getMessageText());
        holder.ratingBar.setRating(review.getNumberRating());
        // The timestamp is treated as seconds since the epoch and scaled to milliseconds; the L
        // suffix makes the product a long, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms
        // without int overflow.
        Date date=new Date(review.getTimeStamp()*1000L);
        holder.tvAtTime.setText(simpleDateFormat.format(date));
        // Picasso shows the logo while the image loads and scales the result to 80 by 80 pixels
        // before it sets it into the recycled image view.
        Picasso.with(context).load(review.getUrl())
                .placeholder(R.mipmap.logo)
                .resize(80, 80)
                .into(holder.imgReview);

    }



    @Override
    public int getItemCount() {
        // This count bounds the positions passed to onBindViewHolder, so reviews.get(position)
        // stays in range.
        return reviews.size();
    }

    static class ReviewHolder extends RecyclerView.ViewHolder{
        private TextView tvAuthorName;
        private TextView tvTime;
        private TextView tvAtTime;
        private TextView tvMessageText;
        private ImageView imgReview;
        private RatingBar ratingBar;

        /**
         * Each view is found once per holder here, so binding a recycled row does no further
         * lookups.
         */
        public ReviewHolder(View itemView) {
            super (itemView);
            tvAuthorName = itemView.findViewById(R.id.tv_author_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAtTime = itemView.findViewById(R.id.tv_at_time);
            tvMessageText = itemView.findViewById(R.id.tv_message_text);
            imgReview = itemView.findViewById(R.id.img_review);
            ratingBar = itemView.findViewById(R.id.rating_star);
        }
    }
}
