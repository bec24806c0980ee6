/*
 * Shows contest rankings in three side-by-side lists, one per function, under a header with run
 * times, the latest submitters and the selected player's average. The Update button calls
 * checkRanking, which runs curl on a remote host to fetch the rankings page, scrapes every player
 * row, rebuilds totals and extends the shared cGlobals.history. It then passes the row texts to
 * setAll, which fills the lists and calls Select to highlight one player in each list and refresh
 * the header. Select reads data and totals, so it is only reached once checkRanking has filled
 * them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class cRankPanel extends JPanel{
    /**
     * The lists, data and totals are indexed by function 0 to 2; data must hold three lists
     * before Select runs.
     */
    JList[] lists = new JList[3];
    ArrayList<String>[] data;
    /**
     * Sum of each player's scores over the three functions, keyed by player number, rebuilt from
     * scratch on every checkRanking.
     */
    HashMap<Integer,Double> totals;
    innerTop top;
    innerRankPanel rankings;
    String lastRun = "";
    String nextRun = "";
    String lastUpdate = "";
    /**
     * During scraping this collects "n, " for each player sharing the newest Function 1 date;
     * afterwards it is rewritten as that date followed by the player list.
     */
    String latest = "";
    String fullnextrun = "";
    /**
     * Stays -1 until the first Select call.
     */
    int selectedPlayer = -1;
    double avg = 0;
    
    public cRankPanel(){
        top = new innerTop();
        top.setPreferredSize(new Dimension(100,80));
        rankings = new innerRankPanel();
        setLayout(new BorderLayout());
        add(top,BorderLayout.NORTH);
        add(rankings,BorderLayout.CENTER);
    }
    
    /**
     * One listener serves all three lists, so clicking a row in any list selects that player in
     * every list.
     */
    class innerRankPanel extends JPanel implements ListSelectionListener{
        
        public innerRankPanel(){
            setLayout(new GridLayout());
            Font font = new Font("monospaced", Font.PLAIN , 11);
            for(int i=0;i<3;i++){
                lists[i] = new JList();
                lists[i].setFont(font);
                lists[i].setBorder(BorderFactory.createLoweredBevelBorder());
                // The placeholder has no "player" text, so valueChanged ignores a click on it:
                // indexOf gives -1, the first space is at 4, and 4 is not greater than 5.
                lists[i].setListData(new String[]{"Hold on, fetching results..."});
                lists[i].addListSelectionListener(this);
                JScrollPane scroll = new JScrollPane(lists[i],JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                scroll.setBorder(new TitledBorder("Function"+(i+1)));
                scroll.setBackground(Color.white);
                add(scroll);
            }
        }
        
        public void valueChanged(ListSelectionEvent event){
            JList source = (JList)event.getSource();
            String str = (String)source.getSelectedValue();
            if(str!=null){
                int begin = str.indexOf("player");
                // Takes the digits between "player" and the next space; for "0  player7
                // 0.5000000000  (14:02 05-Mar)" the result is 7. The check on the next line
                // requires at least one character in between.
                int end   = str.indexOf(" ",begin);
                if(end>begin+6){
                    int player = Integer.parseInt(str.substring(begin+6, end));
                    Select(player);
                }
            }
        }
    }
    
    class innerTop extends JPanel implements MouseListener{
        JTextArea text;
        JButton   button;
        
        public innerTop(){
            setLayout(null);
            text = new JTextArea();
            text.setFont(new Font("monospaced", Font.BOLD , 12));
            text.setBounds(new Rectangle(130,10,860,60));
            text.setBorder(BorderFactory.createEtchedBorder());
            text.setEditable(false);
            // The status fields already hold their initial empty values here, so the text area can
            // be filled before the button exists.
            updateRun();
            button = new JButton("Update");
            button.setBounds(new Rectangle(10,10,100,60));
            button.addMouseListener(this);
            setBackground(Color.white);
            add(text);
            add(button);
        }
        
        public void updateRun(){
           // The left column is padded to 30 characters so the second column lines up in the
           // monospaced font.
           text.setText(String.format(
                        "Last Run    : %-30s Latest Submissions   : %s \r\n"+
                        "Next Run    : %-30s Average for player%-2d : %.10f\r\n"+
                        "Last Update : %-30s",
                        lastRun,latest,nextRun,selectedPlayer,avg,lastUpdate)); 
        }
        public void mouseClicked(MouseEvent e){
            checkRanking();
        }
        
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e){}
        public void mousePressed(MouseEvent e){}
        public void mouseReleased(MouseEvent e){}
    }
    
    public void setAll(ArrayList<String>[] data){
        this.data = data;
        for(int i=0;i<3;i++){
            String[] d = data[i].toArray(new String[data[i].size()]);
            lists[i].setListData(d);
        }
        // Highlights the player in cGlobals.iplayer by default after each refresh.
        Select(cGlobals.iplayer);
        top.updateRun();
    }

    public void Select(int player){
        String strplayer = "player"+player;
        for(int i=0;i<3;i++){
            ArrayList<String> array = data[i];
            int jend = array.size();
            for(int j=0;j<jend;j++){
                // The trailing space keeps "player1" from matching a row for "player12". Only the
                // first matching row in each list is selected.
                if(array.get(j).indexOf(strplayer+" ")>-1){
                    lists[i].setSelectedIndex(j);
                    break;
                }
            }
        }
        selectedPlayer = player;
        Double total = totals.get(player);
        // Divides the sum by 3, the number of functions; a player missing from totals gets 0.
        avg = total==null?0:total/3;
        top.updateRun();
    }
    
    public void checkRanking()
    {
        // A null result means the remote command failed, and the panel keeps its previous state.
        String html = cSSH.Execute(cGlobals.vuid,
                "shell.example", cGlobals.vupwd,
                "curl " + cGlobals.contestURL + "/rankings.html");
        if(html == null) {
            System.out.println("connection unsuccesfull!");
            return;
        }
        int end = 0;
        // Positions of the first three "Function" headings; each row is assigned to a function by
        // comparing its position with f2 and f3.
        int f1 = html.indexOf("Function");
        int f2 = html.indexOf("Function",f1+1);
        int f3 = html.indexOf("Function",f2+1);
        int currentf   = -1;
        int rank = 0;
        
        Date ldate = new Date(0);
        String myLatestUpdate = "";
        ArrayList[] rows   = new ArrayList[3];
        ArrayList[] scores = new ArrayList[3];
        SimpleDateFormat HHmm =  new SimpleDateFormat ("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat ("HH:mm dd-MMM");
        SimpleDateFormat dateConverter = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
        for(int i=0;i<3;i++){
            rows[i]   = new ArrayList<String>();
            scores[i] = new ArrayList<Double>();
        }
        
        int begin = html.indexOf("Last run at:",end);
        // Skips the 12-character label and one space. The next 5 characters give "HH:mm" and the
        // next 19 give "HH:mm:ss dd/MM/yyyy", which dateConverter parses.
        lastRun = html.substring(begin+13,begin+18);
        
        String fulllastRun = html.substring(begin+13,begin+32);
        Date dlastrun = null;
        try {dlastrun = dateConverter.parse(fulllastRun);} catch (ParseException e){}
        //check if the last update was already stored in the history
        boolean alreadyStored = fulllastRun.equals(cGlobals.latestCheck);
        cGlobals.latestCheck = fulllastRun;
        
        totals = new HashMap<Integer,Double>();
        while(true){
            begin = html.indexOf("player",end);
            if(begin<0) break;
            // The player number runs up to the next '<'; the score is the text between the next
            // "<td>" and "<br>".
            end = html.indexOf("<",begin);
            String strp = html.substring(begin+6,end);
            int player = Integer.parseInt(strp);
            
            begin = html.indexOf("<td>",end+5);
            end   = html.indexOf("<br>",begin);
            double score = Double.parseDouble(html.substring(begin+4,end));
            
            begin = html.indexOf("(",end);
            end = html.indexOf(")",begin);
            String date = html.substring(begin+1,end);
            Date ddate = new Date(0);
            // If parsing fails, ddate stays at the epoch, so that row cannot become the latest
            // Function 1 date.
            try {ddate = dateConverter.parse(date);} catch (ParseException e){System.out.println(e.getMessage());}
            
            // For example, a row whose '(' lies after f2 but before f3 belongs to function 1 (the
            // second list).
            int f = begin<f2?0:(begin<f3?1:2);
            
            // Rows arrive grouped by function, so rank restarts at 0 with each new function.
            if(f!=currentf){
                currentf = f;
                rank = 0;
                System.out.println("\nFunction "+(f+1));
            }
            String txt = String.format("%-2d player%-2s %.10f  (%s)",
                                        rank++,player,score,(ddate==null?date:dateFormat.format(ddate)) );
            System.out.println("  "+txt);
            
            rows[currentf].add(txt);
            scores[currentf].add(score);
            
            //update the player's total
            Double total = totals.get(player);
            totals.put(player,score+(total==null?0:total));
            
            //latest submissions
            if(currentf==0){
                // ldate begins at the epoch. A newer date restarts the list of latest players, and
                // an equal date adds to it.
                if(ldate.before(ddate)){
                    ldate = ddate;
                    latest = "";
                }
                if(ldate.equals(ddate)){
                    latest += player+", ";
                }
                
                //set myLatestUpdate if this is the latest update of 'my' algorithm
                if(player==cGlobals.iplayer){
                    myLatestUpdate = date;
                }
                
                //add to history
                if(!alreadyStored){
                    if(!cGlobals.history.containsKey(strp)){
                        cGlobals.history.put(strp,new ArrayList<cSmallSub>());
                    }
                    // One entry per run, holding function 1, two -1 placeholders for functions 2
                    // and 3, and a running average of score/3.
                    cGlobals.history.get(strp).add(new cSmallSub(dlastrun,new double[]{score,-1.,-1.,score/3.}));
                }
            }
            else{
                if(!alreadyStored){
                    // Relies on the entry that the Function 1 rows of this same page created for
                    // this player; it fills the score slot and adds score/3 to the average.
                    ArrayList<cSmallSub> temp = cGlobals.history.get(strp);
                    cSmallSub sub = temp.get(temp.size()-1);
                    sub.scores[currentf] = score;
                    sub.scores[3] += score/3; //adding average
                }
            }
        }
            
        begin = html.indexOf("Next run at:",end);
        nextRun = html.substring(begin+13,begin+18);
        fullnextrun = html.substring(begin+13,begin+32);
        
        Calendar cal2 = Calendar.getInstance();
        try { cal2.setTime(dateConverter.parse(fullnextrun)); 
        } catch (ParseException e) { e.printStackTrace();}
        // Time until the next run. For example, 95 minutes gives hours 1 and minutes%60 = 35,
        // shown as "(+01:35)".
        long diff = cal2.getTimeInMillis()-Calendar.getInstance().getTimeInMillis();
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        // Drops the trailing ", "; Math.max keeps an empty list from giving a negative index.
        this.latest = dateFormat.format(ldate)+"   (players : "+this.latest.substring(0,Math.max(0,this.latest.length()-2))+")";
        this.lastUpdate = String.format("%s  (+%02d:%02d)",HHmm.format(Calendar.getInstance().getTime()),diffHours,diffMinutes%60);
        // totals must be built before this call, because setAll calls Select, which reads it.
        setAll(rows);
        cGlobals.manager.subpanel.UpdateSubScores(myLatestUpdate, rows, scores);
        //also update the other panels
        cGlobals.manager.statpanel.update();
    }
}
