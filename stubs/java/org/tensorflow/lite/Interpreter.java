/*
 * Stand-in for TensorFlow Lite's Interpreter (the served tensorflow-lite AAR needs an Android
 * native library that can't load on this JVM). It runs one step of a small recurrent model read
 * from a plain text model file, on real numbers:
 *
 *   dim D                      size of the state vector (floats)
 *   input  NAME KIND           KIND: id (int index into embed), topk (int k) or state (D floats)
 *   output NAME KIND           KIND: state (new state), probs (top-k probabilities, floats) or
 *                              indices (top-k row indices, ints)
 *   embed N                    then N lines of D floats: E
 *   recur                      then D lines of D floats: A
 *   logits M                   then M lines of D floats: W (needed only for probs/indices)
 *
 * One run: s' = A·s + E[id]; the outputs are s' and the top k of softmax(W·s'), best first.
 * Blank lines and lines starting with '#' are skipped.
 */
package org.tensorflow.lite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Unlike TensorFlow Lite's Interpreter, which loads a FlatBuffer model and runs it in native code,
 * this one parses the text format above in its constructor and computes every run in plain Java.
 * Inputs are read by position from the in array, and outputs are written only for the indices
 * present in the map.
 */
public final class Interpreter implements AutoCloseable {
    private final List<String[]> inputs = new ArrayList<>();
    private final List<String[]> outputs = new ArrayList<>();
    private int dim;
    private float[][] embed = new float[0][];
    private float[][] recur;
    private float[][] logits = new float[0][];

    public Interpreter(File modelFile) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(modelFile))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read model " + modelFile, e);
        }
        try {
            parse(lines.iterator());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Not a valid model: " + modelFile, e);
        }
        if (dim <= 0 || recur == null) {
            throw new IllegalArgumentException("Model lacks dim or recur: " + modelFile);
        }
    }

    private void parse(Iterator<String> it) {
        while (it.hasNext()) {
            String[] f = it.next().split("\\s+");
            switch (f[0]) {
                case "dim": dim = Integer.parseInt(f[1]); break;
                case "input": inputs.add(new String[]{f[1], f[2]}); break;
                case "output": outputs.add(new String[]{f[1], f[2]}); break;
                case "embed": embed = readMatrix(it, Integer.parseInt(f[1])); break;
                case "recur": recur = readMatrix(it, dim); break;
                case "logits": logits = readMatrix(it, Integer.parseInt(f[1])); break;
                default: throw new IllegalArgumentException("Bad model line: " + String.join(" ", f));
            }
        }
    }

    private float[][] readMatrix(Iterator<String> it, int rows) {
        float[][] m = new float[rows][dim];
        for (int r = 0; r < rows; r++) {
            String[] f = it.next().split("\\s+");
            for (int c = 0; c < dim; c++) {
                m[r][c] = Float.parseFloat(f[c]);
            }
        }
        return m;
    }

    private static int indexOf(List<String[]> tensors, String name) {
        for (int i = 0; i < tensors.size(); i++) {
            if (tensors.get(i)[0].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No tensor named " + name);
    }

    public int getInputIndex(String opName) {
        return indexOf(inputs, opName);
    }

    public int getOutputIndex(String opName) {
        return indexOf(outputs, opName);
    }

    public Tensor getInputTensor(int inputIndex) {
        // Byte counts here are fixed by input kind (4 for id and topk, dim times 4 for state),
        // whereas TensorFlow Lite derives them from the model tensor's shape and type.
        return new Tensor("state".equals(inputs.get(inputIndex)[1]) ? dim * 4 : 4);
    }

    public void runForMultipleInputsOutputs(Object[] in, Map<Integer, Object> out) {
        float[] state = new float[dim];
        int id = 0;
        int k = 1;
        for (int i = 0; i < inputs.size(); i++) {
            ByteBuffer buf = (ByteBuffer) in[i];
            switch (inputs.get(i)[1]) {
                case "id": id = buf.getInt(0); break;
                case "topk": k = buf.getInt(0); break;
                default:
                    for (int c = 0; c < dim; c++) {
                        state[c] = buf.getFloat(c * 4);
                    }
            }
        }
        float[] next = new float[dim];
        for (int r = 0; r < dim; r++) {
            float sum = id >= 0 && id < embed.length ? embed[id][r] : 0f;
            for (int c = 0; c < dim; c++) {
                sum += recur[r][c] * state[c];
            }
            next[r] = sum;
        }
        Integer[] order = new Integer[logits.length];
        double[] probs = new double[logits.length];
        double max = Double.NEGATIVE_INFINITY;
        double total = 0;
        for (int w = 0; w < logits.length; w++) {
            order[w] = w;
            for (int c = 0; c < dim; c++) {
                probs[w] += logits[w][c] * next[c];
            }
            max = Math.max(max, probs[w]);
        }
        for (int w = 0; w < logits.length; w++) {
            probs[w] = Math.exp(probs[w] - max);
            total += probs[w];
        }
        Arrays.sort(order, (a, b) -> Double.compare(probs[b], probs[a]));
        for (Map.Entry<Integer, Object> e : out.entrySet()) {
            ByteBuffer buf = (ByteBuffer) e.getValue();
            String kind = outputs.get(e.getKey())[1];
            for (int i = 0; i < ("state".equals(kind) ? dim : Math.min(k, order.length)); i++) {
                if ("state".equals(kind)) {
                    buf.putFloat(i * 4, next[i]);
                } else if ("probs".equals(kind)) {
                    buf.putFloat(i * 4, (float) (probs[order[i]] / total));
                } else {
                    buf.putInt(i * 4, order[i]);
                }
            }
        }
    }

    @Override
    public void close() {
    }
}
