/*
 * Pairs a date with an array of scores so that one past submission can be stored and serialized.
 */
import java.io.Serializable;
import java.util.Date;

class cSmallSub implements Serializable  //used to store old submissions
{
    Date date;
    double[] scores;
    
    public cSmallSub(Date date,double[] scores){
        this.date = date;
        this.scores = scores;
    }
}
