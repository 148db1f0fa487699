/*
 * Array-backed binary min-heap ordered by the supplied Comparator, so poll returns an element that
 * no other element compares below. add sifts the new element up, and poll moves the last element
 * to the root and sifts it down, so both run in logarithmic time. Equal elements come out in no
 * fixed order.
 */
package com.ixbeza.infra.ota.util;

import java.util.ArrayList;

/**
 * 自定义优先级队列
 */
public class PriorityQueue<T> {
    private ArrayList<T> list;
    private Comparator<? super T> comparator;

    public PriorityQueue(Comparator<? super T> comparator) {
        this.list = new ArrayList<>();
        this.comparator = comparator;
    }

    public void add(T task) {
        list.add(task);
        int index = list.size() - 1;
        while (index > 0) {
            // The parent of slot i is (i-1)/2, and its children are 2i+1 and 2i+2.
            int parentIndex = (index - 1) / 2;
            T parentTask = list.get(parentIndex);
            if (comparator.compare(task, parentTask) < 0) {
                // Larger parents are shifted down rather than swapped, and the new element is
                // written once at its final slot. Adding 5 to [10,15] gives [5,15,10].
                list.set(index, parentTask);
                index = parentIndex;
            } else {
                break;
            }
        }

        list.set(index, task);
    }

    public T poll() {
        if (list.size() == 0) {
            return null;
        }
        T result = list.get(0);
        T lastEle = list.remove(list.size() - 1);
        if (list.size() > 0) {
            list.set(0, lastEle);
            heapify(0);
        }

        return result;
    }

    public int size() {
        return list.size();
    }

    private void heapify(int index) {
        int left = 2 * index + 1;
        int right = 2 * index + 2;
        int smallest = index;

        if (left < list.size() && comparator.compare(list.get(left), list.get(index)) < 0) {
            smallest = left;
        }
        if (right < list.size() && comparator.compare(list.get(right), list.get(smallest)) < 0) {
            smallest = right;
        }

        if (smallest != index) {
            T temp = list.get(index);
            list.set(index, list.get(smallest));
            list.set(smallest, temp);
            heapify(smallest);
        }
    }

    /**
     * Prints 5, 10, 15, 20: elements leave in ascending order whatever order they were added in.
     */
    public static void main(String[] args) {
        Comparator<Integer> myComparator = (a, b) -> a.compareTo(b);

        PriorityQueue<Integer> priorityQueue = new PriorityQueue<>(myComparator);

        priorityQueue.add(10);
        priorityQueue.add(15);
        priorityQueue.add(5);
        priorityQueue.add(20);

        while (priorityQueue.size() > 0) {
            System.out.println(priorityQueue.poll());
        }
    }
}
