/*
 * Presents a list of child timelines as one timeline whose window and period indices run on from
 * child to child. Every override casts this to ConcatenatedTimeline and reads its timelines,
 * windowStartIndices, periodStartIndices, uids and uidToIndex arrays, so a subclass must be that
 * class. A global index is turned into a child plus a local index, the child answers, and the
 * answer is shifted back by that child's start offset. Navigation skips empty children and walks
 * them in list order or through the ShuffleOrder, by way of getNextChildIndex and
 * getPreviousChildIndex.
 */
package app.player;

import android.util.Pair;

import java.util.Objects;

import com.google.android.exoplayer2.Timeline;

import app.source.ShuffleOrder;
import app.util2.BinarySearchUtil;

public abstract class AbstractConcatenatedTimeline extends Timeline {
  public static final int   FIRST_INDEX     = 0;
  /**
   * Set to false by the constructor; when true, the navigation methods drop the shuffle argument
   * and turn repeat mode 1 into 2.
   */
  public final boolean      shuffleModeEnabled;
  public final ShuffleOrder shuffleOrder;
  /**
   * Taken from the shuffle order's length, so that order and the child arrays must have the same
   * size; zero makes the first and last window lookups return -1.
   */
  public final int          childCount      ;

  public AbstractConcatenatedTimeline(ShuffleOrder globalShuffleOrder) {
    this.shuffleModeEnabled = false;
    this.shuffleOrder       = globalShuffleOrder;
    this.childCount         = globalShuffleOrder.getLength();
  }

  /**
   * Maps a global window index to the position of the child that holds it; that child's
   * windowStartIndices entry is then subtracted to get the child-local index.
   */
  public abstract int getChildIndexByWindowIndex(int windowIndex);

  @Override
  public final int getFirstWindowIndex(boolean shuffleModeEnabled) {
    if (this.childCount == 0) {
      return -1;
    }
    // Shuffle applies only when the caller asks for it and the field is false.
    boolean shuffle = !this.shuffleModeEnabled && shuffleModeEnabled;
    int firstIndex = shuffle ? this.shuffleOrder.getFirstIndex() : FIRST_INDEX;
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    // Empty children have no windows, so the loop steps on until one has some; a -1 from the step
    // means no child has windows.
    while (cTimeline.timelines[firstIndex].isEmpty()) {
      firstIndex = getNextChildIndex(firstIndex, shuffle);
      if (firstIndex == -1) {
        return -1;
      }
    }
    // Example: if the first non-empty child starts at global window 4 and its own first window is
    // 0, the result is 4.
    return cTimeline.windowStartIndices[firstIndex] + cTimeline.timelines[firstIndex].getFirstWindowIndex(shuffle);
  }

  @Override
  public final int getIndexOfPeriod(Object obj) {
    if (!(obj instanceof Pair)) {
      return -1;
    }
    // Period uids are pairs of the child's uid and the child's own period uid, the form built by
    // getPeriod and getUidOfPeriod.
    Pair pair = (Pair) obj;
    Object childUid = pair.first;
    Object childPeriodUid = pair.second;
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    Integer num = cTimeline.uidToIndex.get(childUid);
    int intValue = num == null ? -1 : num.intValue();
    if (intValue == -1) {
      return -1;
    }
    int periodIndex = cTimeline.timelines[intValue].getIndexOfPeriod(childPeriodUid);
    if (periodIndex != -1) {
      // Example: local period 1 in a child whose periods start at 5 is global period 6.
      return cTimeline.periodStartIndices[intValue] + periodIndex;
    }
    return -1;
  }

  @Override
  public final int getLastWindowIndex(boolean shuffleModeEnabled) {
    int lastIndex = this.childCount;
    if (lastIndex == 0) {
      return -1;
    }
    boolean shuffle = !this.shuffleModeEnabled && shuffleModeEnabled;
    lastIndex = shuffle ? this.shuffleOrder.getLastIndex() : lastIndex - 1;
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    // Steps backwards past empty children, starting from the last child.
    while (cTimeline.timelines[lastIndex].isEmpty()) {
      lastIndex = getPreviousChildIndex(lastIndex, shuffle);
      if (lastIndex == -1) {
        return -1;
      }
    }
    return cTimeline.windowStartIndices[lastIndex] + cTimeline.timelines[lastIndex].getLastWindowIndex(shuffle);
  }

  @Override
  public final int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    if (this.shuffleModeEnabled) {
      if (repeatMode == 1) {
        repeatMode = 2;
      }
      shuffleModeEnabled = false;
    }
    int childIndexByWindowIndex = getChildIndexByWindowIndex(windowIndex);
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    int windowStart = cTimeline.windowStartIndices[childIndexByWindowIndex];
    // The child gets its local index and, for repeat mode 2, mode 0, so it never wraps by itself;
    // wrapping over the whole list happens at the end of this method. Example: with
    // windowStartIndices [0, 2, 5], window 3 is local window 1 of child 1, and a child answer of 2
    // gives 2 + 2 = 4.
    int nextWindow = cTimeline.timelines[childIndexByWindowIndex].getNextWindowIndex(windowIndex - windowStart, repeatMode != 2 ? repeatMode : 0, shuffleModeEnabled);
    if (nextWindow != -1) {
      return windowStart + nextWindow;
    }
    // The child has no next window, so the search moves to the next child that has windows and
    // starts at its first window.
    int nextChild = getNextChildIndex(childIndexByWindowIndex, shuffleModeEnabled);
    while (nextChild != -1 && cTimeline.timelines[nextChild].isEmpty()) {
      nextChild = getNextChildIndex(nextChild, shuffleModeEnabled);
    }
    if (nextChild != -1) {
      return cTimeline.windowStartIndices[nextChild] + cTimeline.timelines[nextChild].getFirstWindowIndex(shuffleModeEnabled);
    }
    // Past the last child, only repeat mode 2 wraps to the overall first window; any other mode
    // gives -1.
    return repeatMode == 2 ? getFirstWindowIndex(shuffleModeEnabled) : -1;
  }

  @Override
  public final Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    // The child is found with BinarySearchUtil.floorIndex over periodStartIndices using
    // periodIndex + 1; its period is read by local index and the window index is moved into the
    // global range.
    int floorIndex = BinarySearchUtil.floorIndex(cTimeline.periodStartIndices, periodIndex + 1);
    int windowStart = cTimeline.windowStartIndices[floorIndex];
    int periodStart = cTimeline.periodStartIndices[floorIndex];
    cTimeline.timelines[floorIndex].getPeriod(periodIndex - periodStart, period, setIds);
    period.windowIndex += windowStart;
    // With ids requested, the child's period id must be non-null and is paired with the child's
    // uid, so getIndexOfPeriod and getPeriodByUid can split it again.
    if (setIds) {
      Object uid = cTimeline.uids[floorIndex];
      Object obj = period.id;
      Objects.requireNonNull(obj);
      period.id = Pair.create(uid, obj);
    }
    return period;
  }

  @Override
  public final Timeline.Period getPeriodByUid(Object periodUid, Timeline.Period period) {
    // The uid must be a Pair: any other object throws ClassCastException, and an unknown child uid
    // makes the index -1, which throws on the array access.
    Pair pair = (Pair) periodUid;
    Object childUid = pair.first;
    Object childPeriodUid = pair.second;
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    Integer num = cTimeline.uidToIndex.get(childUid);
    int intValue = num == null ? -1 : num.intValue();
    int windowStart = cTimeline.windowStartIndices[intValue];
    cTimeline.timelines[intValue].getPeriodByUid(childPeriodUid, period);
    period.windowIndex += windowStart;
    period.id = periodUid;
    return period;
  }

  @Override
  public final int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    if (this.shuffleModeEnabled) {
      if (repeatMode == 1) {
        repeatMode = 2;
      }
      shuffleModeEnabled = false;
    }
    int childIndexByWindowIndex = getChildIndexByWindowIndex(windowIndex);
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    int windowStart = cTimeline.windowStartIndices[childIndexByWindowIndex];
    int previousWindow = cTimeline.timelines[childIndexByWindowIndex].getPreviousWindowIndex(windowIndex - windowStart, repeatMode != 2 ? repeatMode : 0, shuffleModeEnabled);
    if (previousWindow != -1) {
      return windowStart + previousWindow;
    }
    // A previous non-empty child yields its last window, and repeat mode 2 wraps to the overall
    // last window.
    int previousChild = getPreviousChildIndex(childIndexByWindowIndex, shuffleModeEnabled);
    while (previousChild != -1 && cTimeline.timelines[previousChild].isEmpty()) {
      previousChild = getPreviousChildIndex(previousChild, shuffleModeEnabled);
    }
    if (previousChild != -1) {
      return cTimeline.windowStartIndices[previousChild] + cTimeline.timelines[previousChild].getLastWindowIndex(shuffleModeEnabled);
    }
    return repeatMode == 2 ? getLastWindowIndex(shuffleModeEnabled) : -1;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    int floorIndex = BinarySearchUtil.floorIndex(cTimeline.periodStartIndices, periodIndex + 1);
    int periodStart = cTimeline.periodStartIndices[floorIndex];
    // Pairs the child's uid with the child's own period uid, the form getIndexOfPeriod and
    // getPeriodByUid expect.
    return Pair.create(cTimeline.uids[floorIndex], cTimeline.timelines[floorIndex].getUidOfPeriod(periodIndex - periodStart));
  }

  @Override
  public final Timeline.Window getWindow(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
    int childIndexByWindowIndex = getChildIndexByWindowIndex(windowIndex);
    ConcatenatedTimeline cTimeline = (ConcatenatedTimeline)this;
    int windowStart = cTimeline.windowStartIndices[childIndexByWindowIndex];
    int periodStart = cTimeline.periodStartIndices[childIndexByWindowIndex];
    cTimeline.timelines[childIndexByWindowIndex].getWindow(windowIndex - windowStart, window, defaultPositionProjectionUs);
    Object uid = cTimeline.uids[childIndexByWindowIndex];
    // Keep the child uid alone when the window only carries the placeholder uid
    if (!Timeline.Window.PLACEHOLDER_UID.equals(window.uid)) {
      uid = Pair.create(uid, window.uid);
    }
    window.uid = uid;
    // Moves the period range into global numbering, e.g. local periods 0 to 1 in a child starting
    // at period 5 become 5 to 6.
    window.firstPeriodIndex += periodStart;
    window.lastPeriodIndex += periodStart;
    return window;
  }

  /**
   * In list order the last child has no next child and yields -1; with shuffle the result comes
   * straight from the ShuffleOrder.
   */
  public final int getNextChildIndex(int childIndex, boolean shuffle) {
    if (shuffle) {
      return this.shuffleOrder.getNextIndex(childIndex);
    }
    if (childIndex < this.childCount - 1) {
      return childIndex + 1;
    }
    return -1;
  }

  /**
   * In list order child 0 has no previous child and yields -1.
   */
  public final int getPreviousChildIndex(int childIndex, boolean shuffle) {
    if (shuffle) {
      return this.shuffleOrder.getPreviousIndex(childIndex);
    }
    if (childIndex > 0) {
      return childIndex - 1;
    }
    return -1;
  }
}
