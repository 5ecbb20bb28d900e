/*
 * Serializable holder for a game view's state: touch points, a play flag, the sapper's last opened
 * and clicked cells and its 10×2 grid, a flag for a first lose pass, and thimble state. The Ticket
 * constructor fills the grid from the ticket's flat state array.
 */
package ru.evtetra.mobile.adapters.stuff;

import java.io.Serializable;
import java.util.ArrayList;

import ru.evtetra.mobile.objects.SerializablePoint;
import ru.evtetra.mobile.objects.Ticket;

public class ViewState implements Serializable{

    public ArrayList<SerializablePoint> points;
    public boolean isPlayClicked = false;

    public int sapperLastOpened;

    public int sapperLastClicked;

    public boolean samovolochkaFirstLosePass = true;
    public int[][] sapperState = new int[10][2];

    public int[] thimblesState = new int[3];

    public ViewState() {

    }

    public ViewState(Ticket ticket) {
        if (ticket != null) {
            int[] state = ticket.getData().getState();
            for (int y = 0; y < 10; y++)
                for (int x = 0; x < 2; x++) {
                    // The flat array is read row by row, so row y, column x is entry y*2+x, e.g.
                    // row 3, column 1 reads state[7]. The array needs at least 20 entries.
                    sapperState[y][x] = state[y * 2 + x];
                }
        }
    }
}
