/*
 * One category suggestion; Gson fills title from the same-named key.
 */
package mjh.com.localfoodfinder.model_autocomplete;

public class Category {

    private String title;

    public String getTitle() {
        return title;
    }
}
