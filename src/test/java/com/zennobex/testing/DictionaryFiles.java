/*
 * Writes test fixtures as UTF-8 text: a tab-separated n-gram dictionary and two toy neural models
 * whose matrices are lines of space-separated floats. row, unit, wide and identity build those
 * lines, and splitModel and seq2seqModel stack them under header lines into vocabulary and model
 * files in one directory. The weights are picked so that the models' top choices can be worked out
 * by hand.
 */
package com.zennobex.testing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes small dictionary files of each kind the engines read. */
public final class DictionaryFiles {
    private DictionaryFiles() {
    }

    public static File write(File file, String text) throws IOException {
        // Missing parent directories are created first, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** An n-gram dictionary: words with frequencies and next words after "good". */
    public static File binaryDictionary(File file) throws IOException {
        return write(file, "ZDICT\t2\nh\tlocale\ten_US\nh\tversion\t3\n"
                + "w\thello\t200\nw\thelp\t150\nw\thell\t60\to\nw\tgood\t180\nw\tgoods\t40\n"
                + "w\tmorning\t120\nw\tmother\t110\nw\tnight\t100\nw\theld\t250\tn\n"
                + "w\tharbor\t100\nw\tharvest\t100\n"
                + "n\tgood\tmorning\t200\nn\tgood\tnight\t90\n");
    }

    /**
     * Output index i of the split model is OUT_WORDS[i], because the logits rows are written in
     * this order.
     */
    private static final String[] OUT_WORDS = {"<unk>", "morning", "mother", "night", "hello", "good"};
    private static final int DIM = 27;

    /**
     * Always gives DIM values, with missing ones set to 0, so row() is an all-zero line and
     * row(1f) is 1.0 followed by 26 zeros.
     */
    private static String row(float... values) {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < DIM; c++) {
            sb.append(c < values.length ? values[c] : 0f).append(c + 1 < DIM ? " " : "\n");
        }
        return sb.toString();
    }

    private static String unit(int dim, float value) {
        float[] v = new float[DIM];
        v[dim] = value;
        return row(v);
    }

    /**
     * DIM by DIM identity, written as each model's recur matrix so that the state carries over
     * whole from one step to the next.
     */
    private static String identity() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < DIM; r++) {
            sb.append(unit(r, 1f));
        }
        return sb.toString();
    }

    /**
     * A split model whose state counts the typed letters (dims 0-25) and the context (dim 26:
     * +1 after "good", -1 after "bad"); "morning" likes the "good" context.
     */
    public static File splitModel(File dir) throws IOException {
        String body = "seq_keycodes_to_word_qz/seq_keycodes_to_word_qz/body/";
        // Input words get their embed rows in this order: <unk> and <eos> zero, good +1 and bad -1
        // in dimension 26.
        write(new File(dir, "vocab_in_words"), "<unk>\n<eos>\ngood\nbad\n");
        // <unk> and <kst> take the first two zero rows, so letter c has index c - 'a' + 2 and the
        // keycode embed has 28 rows.
        StringBuilder letters = new StringBuilder("<unk>\n<kst>\n");
        StringBuilder letterRows = new StringBuilder(row()).append(row());
        for (char c = 'a'; c <= 'z'; c++) {
            letters.append(c).append('\n');
            letterRows.append(unit(c - 'a', 1f));
        }
        write(new File(dir, "vocab_in_keycodes"), letters.toString());
        write(new File(dir, "vocab_out_words"), String.join("\n", OUT_WORDS) + "\n");
        write(new File(dir, "model.tflite.lm_single_step_in.lm_single_step_out"),
                "dim " + DIM + "\ninput lm_os_input_source id\ninput lm_os_initial_state state\n"
                        + "output " + body + "lm_os_last_state state\n"
                        + "embed 4\n" + row() + row() + unit(26, 1f) + unit(26, -1f)
                        + "recur\n" + identity());
        StringBuilder logits = new StringBuilder();
        for (String word : OUT_WORDS) {
            float[] v = new float[DIM];
            // A word's row has 1 at each letter it contains, and repeated letters count once: good
            // sets only g, o and d.
            for (char c : word.toCharArray()) {
                if (c >= 'a' && c <= 'z') {
                    v[c - 'a'] = 1f;
                }
            }
            // With the state as a count vector, typing m after good scores morning 1 + 3 = 4 and
            // mother 1, while with no context both score 1.
            v[26] = word.equals("morning") ? 3f : 0f;
            logits.append(word.startsWith("<") ? row() : row(v));
        }
        write(new File(dir, "model.tflite.kc_single_step_in.kc_single_step_out"),
                "dim " + DIM + "\ninput kc_os_input_source id\ninput kc_os_topk topk\n"
                        + "input kc_os_initial_state state\n"
                        + "output " + body + "kc_os_last_state state\n"
                        + "output " + body + "top_k_prediction probs\n"
                        + "output " + body + "top_k_prediction:1 indices\n"
                        + "embed 28\n" + letterRows + "recur\n" + identity()
                        + "logits " + OUT_WORDS.length + "\n" + logits);
        return dir;
    }

    /**
     * A seq2seq model from typed letters to syllables with tones: the encoder state counts the
     * letters (dims 0-25), the decoder state keeps them and adds the last token (dims 26-30).
     */
    public static File seq2seqModel(File dir) throws IOException {
        String body = "seq_to_seq/seq_to_seq/body/seq2seq/";
        // Decoder token t is marked in state dimension 26 + t, so dim is 26 letters plus 5 tokens.
        String[] tokens = {"<s>", "</s>", "ni3", "hao3", "ni2"};
        int dim = 31;
        StringBuilder letters = new StringBuilder();
        StringBuilder letterRows = new StringBuilder();
        StringBuilder identity = new StringBuilder();
        for (char c = 'a'; c <= 'z'; c++) {
            letters.append(c).append('\n');
            // The encoder vocabulary has no special tokens, so letter c is row c - 'a' and the
            // embed has 26 rows.
            letterRows.append(wide(dim, c - 'a', 1f));
        }
        for (int r = 0; r < dim; r++) {
            identity.append(wide(dim, r, 1f));
        }
        write(new File(dir, "encoder_vocab"), letters.toString());
        write(new File(dir, "decoder_vocab"), String.join("\n", tokens) + "\n");
        write(new File(dir, "encoder_model"), "dim " + dim + "\ninput encoder_os_input id\n"
                + "input encoder_os_initial_state state\noutput " + body + "encoder_os_state state\n"
                + "embed 26\n" + letterRows + "recur\n" + identity);
        StringBuilder decoder = new StringBuilder("dim " + dim + "\ninput decoder_os_input id\n"
                + "input decoder_os_topk topk\ninput decoder_os_initial_state state\n"
                + "output " + body + "decoder_os_state state\noutput " + body + "decoder_top_k probs\n"
                + "output " + body + "decoder_top_k:1 indices\nembed " + tokens.length + "\n");
        for (int t = 0; t < tokens.length; t++) {
            decoder.append(wide(dim, 26 + t, 1f));
        }
        decoder.append("recur\n");
        // Rows 26 to 30 of the recurrence are zero, so each decoder step keeps the letter counts
        // but forgets the previous token; only the token just fed stays marked.
        for (int r = 0; r < dim; r++) {
            decoder.append(r < 26 ? wide(dim, r, 1f) : wide(dim, 0, 0f));
        }
        // logits: letters n,i call for ni3 (ni2 a little less), h,a,o for hao3; after the start
        // token a first syllable, after a last one the end
        float[][] w = new float[tokens.length][dim];
        // Row 1 is </s>: it scores 2.5 after ni3 or ni2 and 5 after hao3.
        w[1][26 + 2] = 2.5f;
        w[1][26 + 4] = 2.5f;
        w[1][26 + 3] = 5f;
        // Worked for typed nihao, as dot products with the state: after <s>, ni3 = 1 + 1 + 2 = 4,
        // ni2 = 3.8 and hao3 = 3; after ni3, hao3 = 3 + 1 = 4 beats </s> at 2.5 and ni3 at 2;
        // after hao3, </s> = 5 ends it.
        for (char c : "ni".toCharArray()) {
            w[2][c - 'a'] = 1f;
            w[4][c - 'a'] = 0.9f;
        }
        w[2][26] = 2f;
        w[4][26] = 2f;
        for (char c : "hao".toCharArray()) {
            w[3][c - 'a'] = 1f;
        }
        w[3][26 + 2] = 1f;
        decoder.append("logits ").append(tokens.length).append('\n');
        for (float[] v : w) {
            for (int c = 0; c < dim; c++) {
                decoder.append(v[c]).append(c + 1 < dim ? " " : "\n");
            }
        }
        write(new File(dir, "decoder_model"), decoder.toString());
        return dir;
    }

    private static String wide(int dim, int at, float value) {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < dim; c++) {
            sb.append(c == at ? value : 0f).append(c + 1 < dim ? " " : "\n");
        }
        return sb.toString();
    }
}
