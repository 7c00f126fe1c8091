package Model;

/** A tag to filter interests by, and whether the user has picked it. */
public class InterestTag {
    private int id;
    private String name;
    private boolean selected;

    public InterestTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
