// A sample submission for the stand-in testrun.jar (see the contract at the top of
// stubs/cTestRun.java): random search, keeping nothing but the points it tries.
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.ToDoubleFunction;

public class player3 implements BiConsumer<ToDoubleFunction<double[]>, Random> {
	public void accept(ToDoubleFunction<double[]> evaluation, Random random) {
		while (true) {
			double[] x = new double[10];
			for (int i = 0; i < x.length; i++) x[i] = random.nextDouble() * 10 - 5;
			evaluation.applyAsDouble(x);
		}
	}
}
