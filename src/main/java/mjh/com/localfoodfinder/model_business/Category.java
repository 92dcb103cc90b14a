/*
 * One category of a business; Gson fills title from the same-named key.
 */
package mjh.com.localfoodfinder.model_business;

public class Category {

    private String title;

    public String getTitle() {
        return title;
    }
}
