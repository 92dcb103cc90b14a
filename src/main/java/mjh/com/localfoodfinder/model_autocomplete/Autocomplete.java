/*
 * Gson fills the three lists from same-named keys of an autocomplete reply; a missing key leaves
 * its list null.
 */
package mjh.com.localfoodfinder.model_autocomplete;

import java.util.List;

/**
 * An autocomplete response.
 */
public class Autocomplete {

    private List<Term> terms;
    private List<Business> businesses;
    private List<Category> categories;

    public List<Term> getTerms() {
        return terms;
    }

    public List<Business> getBusinesses() {
        return businesses;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
