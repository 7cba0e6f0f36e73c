/*
 * Each run calls Statistic.reqStat, passing whether Statistic.items is still null.
 */
import java.util.TimerTask;

class TimerUpdate extends TimerTask {

  public void run() {
    Statistic.reqStat(Statistic.items == null);
  }
}
