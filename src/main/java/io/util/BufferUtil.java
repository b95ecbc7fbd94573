/*
 * Static helpers over SegmentBuffer, whose segments form a ring starting at head. readUtf8Line
 * consumes one line given the offset of its newline byte. selectPrefix walks a PrefixOptions trie
 * packed into an int array to find which listed prefix the buffer begins with; it reads bytes but
 * never consumes them.
 */
package io.util;

import bytestream.BufferSegment;
import bytestream.PrefixOptions;
import bytestream.SegmentBuffer;

public abstract class BufferUtil {

    public static final byte[] HEX_DIGITS;

    public static final long[] NINES;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(text.CharsetConstants.UTF_8);
        HEX_DIGITS = bytes;
        // NINES[n] is the largest n-digit value, e.g. NINES[3] = 999, so v has at most n digits
        // when v <= NINES[n]; index 0 is -1 and index 19 is Long.MAX_VALUE.
        NINES = new long[]{-1L, 9L, 99L, 999L, 9999L, 99999L, 999999L, 9999999L, 99999999L, 999999999L, 9999999999L, 99999999999L, 999999999999L, 9999999999999L, 99999999999999L, 999999999999999L, 9999999999999999L, 99999999999999999L, 999999999999999999L, Long.MAX_VALUE};
    }

    /**
     * For "ab\r\n" with newline 3, it reads "ab" and skips 2 bytes; for "ab\n" with newline 2, it
     * reads "ab" and skips 1 byte.
     */
    public static final String readUtf8Line(SegmentBuffer buffer, long newline) {
        String line;
        long skipCount;
        // With newline 0 there is no preceding byte to test, so an empty line is returned and one
        // byte is skipped.
        if (newline > 0) {
            long lastIndex = newline - 1;
            // 13 is '\r': a CRLF ending drops both bytes
            if (buffer.getByte(lastIndex) == 13) {
                line = buffer.readString(lastIndex, text.CharsetConstants.UTF_8);
                skipCount = 2;
                buffer.skip(skipCount);
                return line;
            }
        }
        line = buffer.readString(newline, text.CharsetConstants.UTF_8);
        skipCount = 1;
        buffer.skip(skipCount);
        return line;
    }

    /**
     * Each trie node holds a count and then the index of the prefix ending at that node (-1 if
     * none). A negative count is a run of bytes to match exactly; a positive count is that many
     * byte choices, each followed by its next step. Returns the longest matching prefix index, or
     * -1 if none matches.
     */
    public static final int selectPrefix(SegmentBuffer buffer, PrefixOptions options, boolean selectTruncated) {
        BufferSegment head = buffer.head;
        if (head == null) {
            // For an empty buffer, -2 tells a caller asking for truncation that more data might
            // still match.
            return selectTruncated ? -2 : -1;
        }
        byte[] data = head.data;
        int pos = head.pos;
        int limit = head.limit;
        int[] trie = options.trie;
        BufferSegment segment = head;
        int trieIndex = 0;
        int result = -1;

        outer:
        while (true) {
            int scanOrSelect = trie[trieIndex];
            int possiblePrefixIndex = trie[trieIndex + 1];
            trieIndex += 2;
            if (possiblePrefixIndex != -1) {
                // Each prefix reached overwrites the last, so result always holds the longest
                // prefix matched so far.
                result = possiblePrefixIndex;
            }
            // A null segment means the bytes ran out exactly at a node boundary.
            if (segment == null) {
                break;
            }
            int nextPos;
            int nextStep;
            if (scanOrSelect < 0) {
                // Scan node: the following bytes must match a run of the trie exactly
                int scanEnd = trieIndex - scanOrSelect;
                while (true) {
                    nextPos = pos + 1;
                    int value = data[pos] & 255;
                    int nextTrieIndex = trieIndex + 1;
                    if (value != trie[trieIndex]) {
                        return result;
                    }
                    boolean scanComplete = nextTrieIndex == scanEnd;
                    if (nextPos == limit) {
                        segment = segment.next;
                        nextPos = segment.pos;
                        data = segment.data;
                        limit = segment.limit;
                        // Wrapping back to head means every buffered byte was read; an unfinished
                        // run ends as truncated, while a finished run still takes its step.
                        if (segment == head) {
                            if (!scanComplete) {
                                break outer;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTrieIndex];
                        break;
                    }
                    pos = nextPos;
                    trieIndex = nextTrieIndex;
                }
            } else {
                // Select node: look the next byte up among this node's choices
                nextPos = pos + 1;
                int value = data[pos] & 255;
                // Choices occupy trie[trieIndex..selectEnd-1], and each choice's step sits
                // scanOrSelect slots after it.
                int selectEnd = trieIndex + scanOrSelect;
                while (true) {
                    if (trieIndex == selectEnd) {
                        return result;
                    }
                    if (value == trie[trieIndex]) {
                        nextStep = trie[trieIndex + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    trieIndex++;
                }
            }
            // A non-negative step is a match; a negative one points to the next trie node
            if (nextStep >= 0) {
                return nextStep;
            }
            // A step of -20, for example, continues at the node at trie[20].
            trieIndex = -nextStep;
            pos = nextPos;
        }
        // Reached only when the bytes ran out mid-trie; selectTruncated turns this into -2 so a
        // caller can wait for more data.
        return selectTruncated ? -2 : result;
    }
}
