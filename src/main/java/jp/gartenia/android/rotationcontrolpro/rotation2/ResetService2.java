package jp.gartenia.android.rotationcontrolpro.rotation2;

/** The notification's auto rotate button: ResetService5 with mode 2, per-app number 1. */
public class ResetService2 extends ResetService5 {

  @Override
  int selectButton() {
    return 2;
  }

  @Override
  int perAppNumber() {
    return 1;
  }
}
