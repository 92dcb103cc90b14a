/*
 * Holds one business of a search reply, filled by Gson. Fields take same-named keys, except
 * imageUrl and reviewCount, which @SerializedName maps to image_url and review_count. The two
 * static comparators read the private fields directly and need no getters.
 */
package mjh.com.localfoodfinder.model_business;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.List;

/**
 * One business of a search response.
 */
public class Business_ {

    private String id;
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("review_count")
    private int reviewCount;
    private float rating;
    private String price;
    private Location location;
    private List<Category> categories;

    //Highest rating first
    public static final Comparator<Business_> SortByRating = new Comparator<Business_>() {
        @Override
        public int compare(Business_ b1, Business_ b2) {
            // The arguments are swapped to reverse the order: with b1 at 4.5 and b2 at 3.0,
            // Float.compare(3.0, 4.5) gives -1, so b1 comes first. Equal ratings give 0, which
            // keeps their order in a stable sort such as Collections.sort.
            return Float.compare(b2.rating, b1.rating);
        }
    };

    //A to Z, case ignored
    public static final Comparator<Business_> SortByName = new Comparator<Business_>() {
        @Override
        public int compare(Business_ b1, Business_ b2) {
            // Both names must be non-null. Ignoring case puts "la Cocina de Rosa" between
            // "Kishwaukee" and "Pinewood".
            return b1.name.compareToIgnoreCase(b2.name);
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public float getRating() {
        return rating;
    }

    public String getPrice() {
        return price;
    }

    public Location getLocation() {
        return location;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
