/*
 * Keeps undo records on a last-in, first-out stack: callers push a record after it captures a
 * view's state, then pop it through a method that restores one aspect of that view. Each restoring
 * pop removes the whole top record even when it restores only part of it, so later undos never see
 * the rest. Every pop returns null on an empty stack instead of throwing.
 */
package jp.co.lorletia.TEPRALite.histories;

import java.util.Stack;

import jp.co.lorletia.TEPRALite.misc.LogUtil;

public class CommandManager {
    private Stack<BaseCommandClass> undoStack;


    public CommandManager() {
        undoStack = new Stack<>();
    }

    public void addToStack(BaseCommandClass bcc) {
        undoStack.push(bcc);
    }

    /**
     * Removes the top record without restoring anything, letting a caller drop a record it no
     * longer needs.
     */
    public BaseCommandClass popAObj(){
        if (undoStack.empty()){
            return null;
        }else {
            return undoStack.pop();
        }
    }

    public BaseCommandClass popFromStackAll() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoAll();
            return bcc;
        } else {
            return null;
        }
    }

    /**
     * Returns the popped record's selected index so the caller can reselect the affected item; the
     * boxed Integer lets an empty stack yield null.
     */
    public Integer popFromStackPosition() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoPosition();
            return bcc.getSelectedIndex();
        } else {
            return null;
        }
    }

    /**
     * For a record that keeps the base no-op undoDistance, this only pops it and returns its
     * index.
     */
    public Integer popFromStackDistance(){
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoDistance();
            return bcc.getSelectedIndex();
        } else {
            return null;
        }
    }

    public Integer popFromStackDegree(){
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoDegree();
            return bcc.getSelectedIndex();
        } else {
            return null;
        }
    }

    public BaseCommandClass popFromStackScaleXY() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoScaleXY();
            return bcc;
        } else {
            return null;
        }
    }

    public BaseCommandClass popFromStackThin() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoThin();
            return bcc;
        } else {
            return null;
        }
    }

    /**
     * Retargets the newest record to a new selected index without popping it; does nothing on an
     * empty stack.
     */
    public void updateIndexIdOfTopElement(int mSelectedId) {
        if (!undoStack.empty()) {
            undoStack.peek().updateCurrentId(mSelectedId);
            LogUtil.LogI("updateIndexIdOfTopElement size of stack: " + undoStack.size());
        }
    }
}
