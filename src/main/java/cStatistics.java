/*
 * Shows submission history as a graph. A grid of controls on the left is built from
 * cGlobals.history, and a slider sits above a cGraph on the right. update rebuilds the grid with a
 * Clear button, four buttons that plot one function or the average for all players, and one row
 * per player with a button and four checkboxes. Each checkbox adds or removes one named curve, and
 * each button clears the graph and ticks the matching boxes. Checkbox index row*4+func ties a box
 * to its player, so sortedPlayers must give the same order every time it is called.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class cStatistics extends JPanel
{
    JPanel selections = new JPanel();
    JPanel graphpanel = new JPanel();
    cGraph graph      = new cGraph();
    cSlider slider    = new cSlider(graph);
    
    JCheckBox[] checkboxes;
    JButton[] buttons;
    
    public cStatistics()
    {
        setBackground(Color.white);
        setLayout(new BorderLayout());
        
        selections.setPreferredSize(new Dimension(300,100));
        slider.setPreferredSize(new Dimension(100,32));
        selections.setBorder(BorderFactory.createRaisedBevelBorder());
        graphpanel.setLayout(new BorderLayout());
        graphpanel.add(slider,BorderLayout.NORTH);
        graphpanel.add(graph,BorderLayout.CENTER);
        
        add(selections,BorderLayout.WEST);
        add(graphpanel,BorderLayout.CENTER);
    }
    
    public void update(){
        selections.removeAll();
        int size = cGlobals.history.size();
        int index = 0;
        int indexbuttons = 0;
        // Five columns: the first row holds Clear and the four function buttons, and each player
        // row holds a button and four checkboxes.
        selections.setLayout(new GridLayout(size+1,5));
        // Four function buttons plus one per player; Clear is not stored in the array.
        buttons   = new JButton[size+4];
        // Four boxes per player, in the order f1, f2, f3, avg.
        checkboxes = new JCheckBox[size*4];
        JButton clearp   = new JButton("Clear");
        clearp.setMargin(new Insets(0,0,0,0));
        clearp.setBackground(Color.lightGray);
        clearp.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                graph.clear();
                for(int i=0;i<checkboxes.length;i++){
                    checkboxes[i].setSelected(false);
                }
            }
        });
        selections.add(clearp);
        for(int i=0;i<4;i++){
            buttons[indexbuttons] = new JButton(i<3?"Func "+(i+1):"Average");
            buttons[indexbuttons].setMargin(new Insets(0,0,0,0));
            buttons[indexbuttons].addActionListener(new cFunctionClicked(i));
            selections.add(buttons[indexbuttons]);
            indexbuttons++;
        }
        for(int key:sortedPlayers()){
            buttons[indexbuttons] = new JButton("player"+key);
            buttons[indexbuttons].setMargin(new Insets(0,0,0,0));
            // index is this player's first checkbox, so the button can tick its row's four boxes.
            buttons[indexbuttons].addActionListener(new cButtonClicked(""+key,index));
            selections.add(buttons[indexbuttons]);
            for(int func=0;func<4;func++){
                String name = func<3?"f"+(func+1):"avg";
                checkboxes[index] = new JCheckBox(name);
                checkboxes[index].setBackground(Color.white);
                checkboxes[index].addActionListener(new cCheckBoxClicked(""+key,func));
                selections.add(checkboxes[index]);
                index++;
            }
            indexbuttons++;
        }
    }
    
    //sort keys
    int[] sortedPlayers(){
        int mapi=0;
        int[] players = new int[cGlobals.history.size()];
        // Keys are parsed as numbers, so "9" sorts before "10"; a key that is not an integer would
        // throw NumberFormatException.
        for(String key:cGlobals.history.keySet()) players[mapi++] = Integer.parseInt(key);
        Arrays.sort(players);
        return players;
    }
    
    public void add(String key,int func){
        ArrayList<cSmallSub> data = cGlobals.history.get(key);
        int size = data.size();
        double[] scores = new double[size];
        for(int i=0;i<size;i++){
            // One point per stored run, taken from the chosen slot of each submission's score
            // array (0 to 2 for the functions, 3 for the average).
            scores[i] = data.get(i).scores[func];
        }
        // The curve name must match the one remove builds, because removal finds the curve by
        // name.
        graph.add(scores,"player"+key+(func<3?" function "+(func+1):" average"));
    }
    
    public void remove(String key,int func){
        String name = "player"+key+(func<3?" function "+(func+1):" average");
        // Deletes only the first curve with that name and does nothing if none exists.
        for(int i=0,iend=graph.names.size();i<iend;i++){
            if(graph.names.get(i).equals(name)){
                graph.del(i);
                break;
            }
        }
    }
    
    
    
    class cButtonClicked implements ActionListener{
        String player;
        int checki;
        
        public cButtonClicked(String player,int checki){
            this.player = player;
            this.checki = checki;
        }
        
        public void actionPerformed(ActionEvent e){
            graph.clear();
            for(int i=0;i<checkboxes.length;i++){
                checkboxes[i].setSelected(false);
            }
            // Ticks the four boxes of this player's row and plots f1, f2, f3 and the average in
            // that order.
            for(int i=checki,f=0;i<checki+4;i++,f++){
                checkboxes[i].setSelected(true);
                add(player,f);
            }
        }
    }
    
    class cCheckBoxClicked implements ActionListener{
        String key;
        int func;
        
        public cCheckBoxClicked(String key,int func){
            this.key = key;
            this.func = func;
        }
        
        public void actionPerformed(ActionEvent e){
            // The box's state after the click decides the action: a ticked box adds its curve and
            // an unticked box removes it.
            if(((JCheckBox)e.getSource()).isSelected()){
                add(key,func);
            }
            else{
                remove(key,func);
            }
        }
        
    }
    
    class cFunctionClicked implements ActionListener{
        int function;
        public cFunctionClicked(int function){
            this.function = function;
        }
        
        public void actionPerformed(ActionEvent e){
            graph.clear();
            for(int i=0;i<checkboxes.length;i++){
                checkboxes[i].setSelected(false);
            }
            int index=0;
            // Walks the players in the order of the rows from update, so box index*4+function
            // belongs to the plotted player.
            for(int key:sortedPlayers()){
                checkboxes[index*4+function].setSelected(true);
                add(""+key,function);
                index++;
            }
        }
    }
}
