// Stand-in for me.lorsavia.silkcal.Dot (silkcal calendar): the coloured dot under a day; its state
// picks the colour (see SimpleMonthAdapter.dotColor).
package me.lorsavia.silkcal;

public class Dot {
    private int state;

    public Dot(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
