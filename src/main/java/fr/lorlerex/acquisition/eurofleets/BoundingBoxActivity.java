/*
 * Holds the three configuration strings behind the navigation service's trigger: a "BOX(minX minY,
 * maxX maxY)" area, a "low,high" heading pair, and the command line that runs once both match.
 */
package fr.lorlerex.acquisition.eurofleets;

public class BoundingBoxActivity {

    private String boundingBox;
    private String heading;
    private String activity;

    public String getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

}
