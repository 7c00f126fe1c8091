/*
 * Groups InterestTag items into four lists that each start empty, so the getters return non-null
 * lists unless setAllTags is given null. allTags is replaced as a whole through its setter. The
 * other three lists only grow through their add methods, one tag per call, and duplicates are
 * kept.
 */
package Model;

import java.util.ArrayList;

public class TagLists {
    private ArrayList<InterestTag> chuTags=new ArrayList<>();
    private ArrayList<InterestTag> allTags=new ArrayList<>();
    private ArrayList<InterestTag> productTags=new ArrayList<>();
    private ArrayList<InterestTag> characterTags=new ArrayList<>();

    public ArrayList<InterestTag> getAllTags() {
        return allTags;
    }

    public void setAllTags(ArrayList<InterestTag> allTags) {
        this.allTags = allTags;
    }

    public ArrayList<InterestTag> getCharacterTags() {
        return characterTags;
    }

    public void addCharacterTags(InterestTag tag) {
        this.characterTags.add(tag);
    }

    public ArrayList<InterestTag> getChuTags() {
        return chuTags;
    }

    public void addChuTags(InterestTag tag) {
        this.chuTags.add(tag);
    }

    public ArrayList<InterestTag> getProductTags() {
        return productTags;
    }

    public void addProductTags(InterestTag tag) {
        this.productTags.add(tag);
    }
}
