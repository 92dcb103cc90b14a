/*
 * Search reply wrapper; Gson fills the businesses list, which stays null when that key is missing.
 */
package mjh.com.localfoodfinder.model_business;

import java.util.List;

/**
 * A business search response.
 */
public class Business {

    private List<Business_> businesses;

    public List<Business_> getBusinesses() {
        return businesses;
    }
}
