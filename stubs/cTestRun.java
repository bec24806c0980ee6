// A small stand-in for the contest's local test harness, built into testrun.jar beside
// submission.jar. It runs a submission on one evaluation function and prints what it found.
// Run: java -jar testrun.jar -submission=<class name> -evaluation=<name> -seed=<n>
// Contract with a submission: a public class in submission.jar with a public constructor that
// takes no arguments, implementing
// java.util.function.BiConsumer<java.util.function.ToDoubleFunction<double[]>, java.util.Random>.
// accept(evaluation, random) searches points of 10 values in [-5,5]; evaluation gives a point's
// score, 10 at best. After 10000 evaluations a further call throws an IllegalStateException,
// which ends the run.
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.ToDoubleFunction;

public class cTestRun {
	static final int budget = 10000;
	static double best = Double.NEGATIVE_INFINITY;
	static int evaluations = 0;

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		for (String arg : args) {
			int split = arg.indexOf('=');
			if (split > 0) options.put(arg.substring(1, split), arg.substring(split + 1));
		}
		ToDoubleFunction<double[]> function;
		if ("SphereEvaluation".equals(options.get("evaluation"))) {
			function = x -> {
				double sum = 0;
				for (double xi : x) sum += xi * xi;
				return 10 / (1 + sum);
			};
		} else {
			System.out.println("Unknown evaluation: " + options.get("evaluation"));
			System.exit(1);
			return;
		}
		File here = new File(cTestRun.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(here, "submission.jar").toURI().toURL()});
		Object submission;
		try {
			submission = loader.loadClass(options.get("submission")).getConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			System.out.println("Cannot load submission " + options.get("submission") + " from submission.jar: " + e);
			System.exit(1);
			return;
		}
		ToDoubleFunction<double[]> evaluation = x -> {
			if (evaluations == budget) throw new IllegalStateException("evaluation budget used");
			evaluations++;
			double score = function.applyAsDouble(x);
			best = Math.max(best, score);
			return score;
		};
		Random random = new Random(Long.parseLong(options.getOrDefault("seed", "1")));
		try {
			((BiConsumer<ToDoubleFunction<double[]>, Random>) submission).accept(evaluation, random);
		} catch (IllegalStateException e) {
			// the budget is used up
		}
		System.out.println("Score: " + best);
		System.out.println("Evaluations: " + evaluations);
	}
}
