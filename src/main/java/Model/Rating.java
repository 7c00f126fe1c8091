/*
 * Pairs a label with a count; the bucket methods of Interest produce these for getMaxCircle to
 * compare.
 */
package Model;

public class Rating {

      /**
       * Leaves number at 0.
       */
      public Rating(String ratingName){
          this.ratingName = ratingName;
      }

    public Rating(String ratingName, int number){
        this.number=number;
        this.ratingName = ratingName;
    }
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private int number;
    private String ratingName;



    public String getRatingName() {
        return ratingName;
    }

    public void setRatingName(String ratingName) {
        this.ratingName = ratingName;
    }
}
