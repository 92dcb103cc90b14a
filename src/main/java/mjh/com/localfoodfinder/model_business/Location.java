/*
 * Address of a business; Gson fills only address1 from the location object.
 */
package mjh.com.localfoodfinder.model_business;

public class Location {

    private String address1;

    public String getAddress1() {
        return address1;
    }
}
