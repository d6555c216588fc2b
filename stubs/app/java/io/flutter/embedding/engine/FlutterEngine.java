// Stand-in for Flutter's embedding: io.flutter.embedding.engine.FlutterEngine, holding the
// DartExecutor through which channels talk to the Dart side.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
