import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Local hi-score table: one record per score (an int score, then the UTF name) in a record store
 * of its own, so scores are kept across starts.
 */
public class RMSGameScores {
  public static final String profileScores = "globalwscores";

  public void addScore(int score, String name) {
    RecordStore rStore = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(score);
      dos.writeUTF(name);
      byte[] byteArray = baos.toByteArray();
      // The record is encoded before the store is opened, so an encoding failure never leaves the
      // store open.
      rStore = RecordStore.openRecordStore(profileScores, true);
      rStore.addRecord(byteArray, 0, byteArray.length);
      rStore.closeRecordStore();
    } catch (Exception e) {
      // If openRecordStore failed, rStore is still null; the inner catch also swallows that
      // exception, so the score is dropped without a report.
      try { rStore.closeRecordStore(); } catch (Exception ex) {}
    }
  }

  /**
   * Fills the rows highest score first; rows past the stored scores are left empty.
   */
  public void printScores(String[] names, String[] scores) {
    int[] best = new int[names.length];
    int n = 0;
    // Every row is blanked first, so rows past the stored scores read "".
    for (int i = 0; i < names.length; i++) names[i] = scores[i] = "";
    try {
      RecordStore rStore = RecordStore.openRecordStore(profileScores, true);
      // With no comparator the enumeration order is unspecified, so the rows are sorted here as
      // records are read.
      RecordEnumeration rEnum = rStore.enumerateRecords(null, null, false);
      while (rEnum.hasNextElement()) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rEnum.nextRecord()));
        int score = dis.readInt();
        String name = dis.readUTF();
        // Insertion into the sorted rows; a score below a full table falls off the end.
        int k = n;
        while (k > 0 && best[k - 1] < score) k--;
        if (k < names.length) {
          // n grows until the table is full; after that the shift drops the last row to make room.
          if (n < names.length) n++;
          for (int m = n - 1; m > k; m--) {
            best[m] = best[m - 1];
            names[m] = names[m - 1];
            scores[m] = scores[m - 1];
          }
          best[k] = score;
          names[k] = name;
          scores[k] = String.valueOf(score);
        }
      }
      rStore.closeRecordStore();
    } catch (Exception e) {}
  }
}
