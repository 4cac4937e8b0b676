package jp.gartenia.android.rotationcontrolpro.rotation2;

/** The notification's follow system button: ResetService5 with mode 0, per-app number 0. */
public class ResetService0 extends ResetService5 {

  @Override
  int selectButton() {
    return 0;
  }

  @Override
  int perAppNumber() {
    return 0;
  }
}
