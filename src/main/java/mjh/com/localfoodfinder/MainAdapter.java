package mjh.com.localfoodfinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mjh.com.localfoodfinder.business_details_page.BusinessDetailsActivity;
import mjh.com.localfoodfinder.model_business.Business_;
import mjh.com.localfoodfinder.model_business.Category;

/**
 * Keeps the Context both as an Activity (for screen size) and for inflating rows, loading images
 * and starting activities.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainAdapterViewHolder> {

    Context mContext;
    List<Business_> mBusinessList;
    int mScreenWidthInPixels;
    int mScreenHeightInPixels;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. The list is
     * stored by reference rather than copied.
     */
    public MainAdapter(Context context, List<Business_> mBusinessList) {

        mContext = context;

        this.mBusinessList = mBusinessList;

        // Getting the screen's size in pixels
        WindowManager w = ((Activity) mContext).getWindowManager();
        Display d = w.getDefaultDisplay();
        Point size = new Point();
        // The screen size is measured once here, and its width becomes the backdrop image width in
        // every row.
        d.getSize(size);
        mScreenWidthInPixels = size.x;
        mScreenHeightInPixels = size.y;
    }

    @Override
    public MainAdapter.MainAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_row, parent, false);

        return new MainAdapter.MainAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MainAdapter.MainAdapterViewHolder holder, final int position) {

        // The view named mDistance actually receives the business's first address line.
        holder.mDistance.setText(mBusinessList.get(position).getLocation().getAddress1().toString());
        holder.mName.setText(mBusinessList.get(position).getName());
        setRating(holder, position);
        // Builds text such as "42 reviews" from the count and the reviews string resource.
        holder.mRatingCount.setText(Integer.toString(mBusinessList.get(position).getReviewCount()) + " " + mContext.getResources().getString(R.string.reviews));
        holder.mPrice.setText(mBusinessList.get(position).getPrice());
        String categories = parseCategories(mBusinessList.get(position).getCategories());
        holder.mCategories.setText(categories);

        //If the url is null, load the back up image to prevent a crash
        if (mBusinessList.get(position).getImageUrl() != null && mBusinessList.get(position).getImageUrl().compareTo("") != 0) {
            // Each backdrop is resized to screen width × 480 pixels, and centerCrop then fills
            // that box without stretching the image.
            Picasso.with(mContext)
                    .load(mBusinessList.get(position).getImageUrl())
                    .resize(mScreenWidthInPixels, 480)
                    .centerCrop()
                    .into(holder.mBackdrop);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.ic_launcher)
                    .resize(mScreenWidthInPixels, 480)
                    .centerCrop()
                    .into(holder.mBackdrop);
        }

        //Start business detail view on list item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks the business. The extra key strings
                // must match those BusinessDetailsActivity reads.
                Intent intent = new Intent(mContext, BusinessDetailsActivity.class);
                intent.putExtra("iD", mBusinessList.get(position).getId());
                intent.putExtra("backgroundUrl", mBusinessList.get(position).getImageUrl());
                intent.putExtra("name", mBusinessList.get(position).getName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Maps the rating to a star drawable by exact float equality on half steps; for example, 3.5
     * picks stars_3_5. Any value that matches none of the listed branches, including 5, gets
     * stars_5.
     */
    private void setRating(MainAdapterViewHolder holder, int position) {
        float rating = mBusinessList.get(position).getRating();
        if (rating == 0) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_0));
        } else if (rating == 1f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_1));
        } else if (rating == 1.5f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_1_5));
        } else if (rating == 2f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_2));
        } else if (rating == 2.5f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_2_5));
        } else if (rating == 3f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_3));
        } else if (rating == 3.5f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_3_5));
        } else if (rating == 4f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_4));
        } else if (rating == 4.5f) {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_4_5));
        } else {
            holder.mRating.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.stars_5));
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the list the adapter was built with. In-place sorts change the order but not
        // the count.
        return mBusinessList.size();
    }

    /**
     * Joins the category titles with ", ". For example, ["Pizza","Bars"] first builds "Pizza,
     * Bars, " and then trims to "Pizza, Bars"; an empty list returns "".
     */
    private String parseCategories(List<Category> categories) {

        String categoriesString = "";

        for (Category c: categories
                ) {
            categoriesString += c.getTitle() + ", ";
        }
        if (categories.size() > 0) {
            // Removes the trailing ", " added after the last title. The size check skips the trim
            // for an empty list, where there is nothing to remove.
            categoriesString = categoriesString.substring(0, categoriesString.length() - 2);
        }

        return categoriesString;
    }

    /**
     * This is an inner (non-static) class so its click listener can use the adapter's mContext.
     */
    public class MainAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView mBackdrop;
        ImageView mYelpIcon;
        ImageView mRating;
        TextView mName;
        TextView mDistance;
        TextView mRatingCount;
        TextView mCategories;
        TextView mPrice;

        public MainAdapterViewHolder(View itemView) {
            super(itemView);

            mBackdrop = itemView.findViewById(R.id.imageview_backdrop);
            mDistance = itemView.findViewById(R.id.textview_distance);
            mName = itemView.findViewById(R.id.textview_name);
            mRating = itemView.findViewById(R.id.imageview_rating);
            mRatingCount = itemView.findViewById(R.id.textview_rating_count);
            mCategories = itemView.findViewById(R.id.textview_categories);
            mPrice = itemView.findViewById(R.id.textview_price);
            mYelpIcon = itemView.findViewById(R.id.imageview_yelp_icon);

            // Tapping the icon sends an ACTION_VIEW intent for the Yelp home page. It is handled
            // separately from the row click listener set in onBindViewHolder.
            mYelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.yelp.com"));
                    mContext.startActivity(i);
                }
            });
        }
    }
}
