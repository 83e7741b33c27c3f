/*
 * Runs on its own thread beside a VarcharConverter, polling standard input once a second; when the
 * user presses Enter it requests a pause, waits until the converter is really paused, then asks
 * whether to resume or stop. Resume calls resume(false) and waits on checkResumed before polling
 * again, while stop calls resume(true) and ends the thread. An interrupt during the one-second
 * sleep also ends the thread, and that is how execute shuts the listener down after the work
 * finishes. Any exception is printed and the outer loop starts polling again.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion;

import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;

/**
 * Console listener that lets the user pause, resume or stop a running
 * VarcharConverter.
 *
 */
public class PauseResumeCommand implements Runnable {
    IARCommand command = null;
    ParameterMap parameters = null;

    public PauseResumeCommand(IARCommand command, ParameterMap paramaters) {
        super();
        this.command = command;
        this.parameters = paramaters;
    }

    @Override
    public void run() {
        boolean isInterrupted = false;

        while (true) {
            try {
                while (true) {
                    if (command instanceof VarcharConverter) {
                        String input = "";

                        VarcharConverter cmd = (VarcharConverter) this.command;
                        OutputWriter oputWriter = this.command.getOutputWriter();

                        oputWriter.driverPrintPrompt("\nPress Enter to Pause process :\n");

                        // Polls available() instead of blocking on a read, so an interrupt is
                        // noticed within about one second rather than leaving the thread stuck
                        // waiting for input.
                        while (true) {
                            if (System.in.available() > 0)
                                break;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag, and the check just below then
                                // returns, ending the listener.
                                isInterrupted = true;
                                Thread.currentThread().interrupt();
                            }
                            if (isInterrupted) {
                                return;
                            }
                        }

                        InputReader.getUserInput();
                        oputWriter.driverPrintPrompt("Process being paused. This may take a few minutes. Please wait...");
                        cmd.pause();
                        // checkPaused blocks until the worker thread reaches its next checkSignal
                        // call, so "Process paused." is printed only once the work has actually
                        // halted.
                        if (cmd.checkPaused()) {
                            oputWriter.driverPrintPrompt("\nProcess paused.");
                        }

                        do {
                            // Any answer other than R or S, compared ignoring case, repeats this
                            // prompt.
                            input = InputReader.getString("\nResume (R), Stop (S) :", "R");
                            if (input.equalsIgnoreCase("R")) {
                                oputWriter.driverPrintPrompt("Process being resumed. Please wait...");
                                cmd.resume(false);

                                if (cmd.checkResumed()) {
                                    oputWriter.driverPrintPrompt("\nProcess resumed.");
                                }

                                break;
                            } else if (input.equalsIgnoreCase("S")) {
                                oputWriter.driverPrintPrompt("Process being stopped.");
                                // resume(true) both wakes the parked worker and sets stop, so its
                                // checkSignal returns false and performOperation ends early.
                                cmd.resume(true);
                                return;
                            }
                        } while (true);
                    }
                }
            } catch (Exception exception) {
                // After printing, control falls back into the outer while(true), so the listener
                // keeps running.
                System.out.println("Exception : " + exception);
            }
        }
    }

}
