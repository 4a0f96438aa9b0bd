/*
 * Runs a command once at start and then again about every hour, counting elapsed time in
 * one-second sleeps until setRunning(false) ends the loop.
 */
package com.jalmetec.framework.location;

public class GetLocationThread extends Thread {
	
	public static int MAX_INTERVALS = 1000 * 60 * 60;
	
	private int mStart = 1000;
	private int mStep = 1000;
	
	private ICommand mCmd;
	
	private volatile boolean isRunning = true;
	
	public void reGet(){
		if(mCmd != null){
			mCmd.exec();
		}
	}
	
	public void reSet(){
		mStart = 1000;
	}
	
	@Override
	public void run() {
		reGet();
		while (isRunning) {
			if(mStart < MAX_INTERVALS){
				try {
					sleep(mStep);
					mStart += mStep;
					// Starting at 1000 and adding 1000 per sleep, mStart reaches 3,600,000 after
					// 3599 sleeps; an interrupt skips the increment and the loop carries on.
					if(MAX_INTERVALS == mStart){
						reGet();
						reSet();	
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public void setCommand(ICommand command){
		mCmd = command;
	}
}
