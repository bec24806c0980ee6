/*
 * Holds one logged test submission: its raw text, three scores, and its date parsed into a Date
 * for ordering, plus a fixed-width list label built from both.
 */
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class cSubmission {
	double[] scores;
	Date ddate;
	String date;
	String params;
	String name;
	
	public cSubmission(String date, String params, double[] scores) {
		this.date = date;
		this.params = params;
		this.scores = scores;
	
		try {
			ddate = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy").parse(date);
		} catch (ParseException e) {
			ddate = new Date(0); // an unparsable date sorts as the oldest
		}
		
		// The label reads scores[0] to scores[2], so the array needs at least three entries or
		// construction throws ArrayIndexOutOfBoundsException.
		name = String.format("%-25s     %-10f        %-10f        %-10f", date, scores[0],scores[1],scores[2]);
	}
	
	public String toString() {
		return name;
	}
}
