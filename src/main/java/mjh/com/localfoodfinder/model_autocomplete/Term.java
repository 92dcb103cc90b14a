/*
 * One term suggestion; Gson fills text from the same-named key.
 */
package mjh.com.localfoodfinder.model_autocomplete;

public class Term {

    private String text;

    public String getText() {
        return text;
    }
}
