/*
 * One business suggestion; Gson fills text and name from same-named keys.
 */
package mjh.com.localfoodfinder.model_autocomplete;

public class Business {

    private String text;
    private String name;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
