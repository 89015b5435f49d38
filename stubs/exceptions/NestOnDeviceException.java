// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): the recognizer could not be set up.
package exceptions;

public class NestOnDeviceException extends Exception {
    public NestOnDeviceException(String message) {
        super(message);
    }
}
