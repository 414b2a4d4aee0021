/*
 * Tests three small helpers: the int range iterator, quiet closing of a resource, and the finished
 * check of work states. Each case compares a whole result, so a missing or extra value fails.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.NoSuchElementException;

import app.range.IntRangeIterator;
import app.util.IoUtils;
import app.workstate.WorkState;

public class SmallClassesTest {
    /**
     * Takes all values, then checks that one more nextInt throws, so each case also proves the
     * iterator stops right after its last value.
     */
    private static List<Integer> drain(IntRangeIterator it) {
        List<Integer> values = new ArrayList<>();
        it.forEachRemaining((int value) -> values.add(value));
        assertThrows(NoSuchElementException.class, it::nextInt);
        return values;
    }

    @Test
    public void intRangeIteratorYieldsProgressionEitherWayThenThrows() {
        assertEquals(List.of(1, 4, 7), drain(new IntRangeIterator(1, 7, 3)));
        assertEquals(List.of(5, 3, 1), drain(new IntRangeIterator(5, 1, -2)));
        // A positive step from 5 down to 1 yields nothing rather than counting backwards.
        assertEquals(List.of(), drain(new IntRangeIterator(5, 1, 1)));
    }

    @Test
    public void closeQuietlyPropagatesOrSuppresses() {
        IOException failure = new IOException();
        Closeable failing = () -> { throw failure; };
        Exception primary = new Exception();
        // A null resource is skipped. With no primary exception the close failure is rethrown as
        // the same object; with one, it is added to that exception's suppressed list instead.
        IoUtils.closeQuietly(null, primary);
        assertSame(failure, assertThrows(IOException.class, () -> IoUtils.closeQuietly(failing, null)));
        IoUtils.closeQuietly(failing, primary);
        assertArrayEquals(new Throwable[]{failure}, primary.getSuppressed());
    }

    @Test
    public void workStateFinishedOnlyInEndStates() {
        // Collects every state that reports finished, so the test also fails if a state other than
        // the three end states reports it.
        EnumSet<WorkState> finished = EnumSet.noneOf(WorkState.class);
        for (WorkState state : WorkState.values()) {
            if (state.isFinished()) finished.add(state);
        }
        assertEquals(EnumSet.of(WorkState.SUCCEEDED, WorkState.FAILED, WorkState.CANCELLED), finished);
    }
}
