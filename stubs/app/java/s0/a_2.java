// Stand-in for a piece of WorkManager (Configuration) merged into CallbackRunnable; compile only.
package s0;

public class a_2 {
}
