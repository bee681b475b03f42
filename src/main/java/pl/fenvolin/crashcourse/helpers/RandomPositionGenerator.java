/*
 * Hands out random ball positions so that no two fall in the same or adjacent grid cells. The
 * constructor splits the map into square cells a little wider than a ball and lists as available
 * each cell that is not on the map border. Each GenerateNextRandomPosition call picks an available
 * cell at random and removes it and its listed neighbours. It then turns that cell object into map
 * coordinates with a random offset inside the cell. When no suitable cell is left, it throws
 * NoSpaceForBallException.
 */
package pl.fenvolin.crashcourse.helpers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.fenvolin.crashcourse.exceptions.NoSpaceForBallException;

//GENERATOR POZYCJI
public class RandomPositionGenerator {

    //POLA PRYWATNE
    private int mapWidth;
    private int mapHeight;
    private float ballRadius; //do określania rozmiarów kratki

    /**
     * Supplied by the caller, and every choice of cell and offset draws from it, so a seeded
     * Random repeats the same sequence of positions.
     */
    Random randomGen; //< zmienna z pseudolosowego generatora liczb
    
    //TABLICA KRATEK NA MAPIE
    private MyVector2[][] mapMatrix; //< deklarujemy macierz z pozycjami na mapie
    public int MatrixWidth; //< deklarujemy szerokość macierzy
    public int MatrixHeight; //< deklarujemy wysokość macierzy
    public int CellSize; //< deklarujemy rozmiar kratki

    //LISTA DOSTĘPNYCH KRATEK NA MAPIE
    private List<MyVector2> availableCellsList; //< deklarujemy listę dostępnych kratek

    public RandomPositionGenerator(int mapWidth, int mapHeight, float ballRadius, Random randomGen) {
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.ballRadius = ballRadius;
        this.randomGen = randomGen;
        CreateMapMatrix(); //< tworzymy macierz
    }
    
    private void CreateMapMatrix() {
        availableCellsList = new ArrayList<MyVector2>();
        MyVector2 newCell;
        // The cell side is 2.1 ball radii truncated to int: radius 10 gives 21, and an 800 by 480
        // map then has 38 by 22 cells. A radius small enough to truncate CellSize to 0 makes the
        // divisions below throw ArithmeticException.
        CellSize = (int) (ballRadius * 2 + ballRadius * 0.1); //< deklarujemy rozmiar kratki
        MatrixWidth = mapWidth / CellSize; //< deklarujemy szerokość macierzy
        MatrixHeight = mapHeight / CellSize; //< deklarujemy wysokość macierzy

        int[] dimensions = {MatrixWidth, MatrixHeight};
        // The array is created as [MatrixWidth][MatrixHeight], so it is indexed [col][row],
        // matching each cell's X and Y.
        mapMatrix = (MyVector2[][]) Array.newInstance(MyVector2.class, dimensions);
        for (int row = 0; row < MatrixHeight; row++) { //< row - pionowa oś wysokości mapy
            for (int col = 0; col < MatrixWidth; col++) { //< col - pozioma oś szerokości mapy
                newCell = new MyVector2(col, row); //< deklarujemy nową kratkę
                mapMatrix[col][row] = newCell; //< dodajemy ją do macierzy
                // Border cells go into the matrix but never into the list, so they are never
                // chosen. The 38 by 22 example leaves 36 * 20 = 720 available cells.
                if(row != 0 && col != 0 && row != MatrixHeight - 1 && col != MatrixWidth - 1) {
                    availableCellsList.add(newCell);
                }
            }
        }
    }
    public MyVector2 GenerateNextRandomPosition(int minRow, int maxRow, int minCol, int maxCol) throws NoSpaceForBallException {
        
        // This check runs before filtering, so an empty map reports a different message than an
        // empty range.
        if(availableCellsList.size() == 0) {
            throw new NoSpaceForBallException("Cannot receive new position. No space on map.");
        }
        
        List<MyVector2> availableCellsInRange = new ArrayList<MyVector2>();
        for(int i=0;i<availableCellsList.size();i++) {
            // Both bounds are exclusive, so minCol 2 and maxCol 6 allow columns 3 to 5. Comparing
            // in cell units works because a cell is scaled only after it leaves the list.
            if(availableCellsList.get(i).X > minCol && availableCellsList.get(i).X < maxCol && 
                availableCellsList.get(i).Y > minRow && availableCellsList.get(i).Y < maxRow) {
                
                availableCellsInRange.add(availableCellsList.get(i));
            }
        }
        
        if(availableCellsInRange.size() == 0) {
            throw new NoSpaceForBallException("Cannot receive new position. No space within map range.");
        }
        int mapOffset = randomGen.nextInt(availableCellsInRange.size()); //< losujemy element
        MyVector2 selectedCell = availableCellsInRange.get(mapOffset); //< pobieramy wylosowaną komórkę
        // This must run before the scaling below, since RemoveNeighbours uses X and Y as matrix
        // indices.
        RemoveNeighbours(selectedCell);
        // The chosen cell is converted in place, so the returned vector is the same object held in
        // mapMatrix. It is already out of the list and cannot be chosen again.
        selectedCell.X *= CellSize;
        selectedCell.Y *= CellSize;
        // nextInt(CellSize + 1) adds 0 to CellSize inclusive. Cell (5, 3) with CellSize 21 lands
        // between (105, 63) and (126, 84).
        selectedCell.X += randomGen.nextInt(CellSize+1);
        selectedCell.Y += randomGen.nextInt(CellSize+1);
        return selectedCell;
    }
    public MyVector2 GenerateNextRandomPosition() throws NoSpaceForBallException {
        
        if(availableCellsList.size() == 0) {
            throw new NoSpaceForBallException("Cannot receive new position. No space on map.");
        }
        
        int mapOffset = randomGen.nextInt(availableCellsList.size()); //< losujemy element
        MyVector2 selectedCell = availableCellsList.get(mapOffset); //< pobieramy wylosowaną komórkę
        RemoveNeighbours(selectedCell);
        selectedCell.X *= CellSize;
        selectedCell.Y *= CellSize;
        selectedCell.X += randomGen.nextInt(CellSize+1);
        selectedCell.Y += randomGen.nextInt(CellSize+1);
        return selectedCell;
    }

    /**
     * Removes the chosen cell and each of its eight neighbours that is still listed. contains and
     * remove match the matrix objects by reference, because MyVector2 does not override equals.
     * Chosen cells are never on the border, but the guards still keep each lookup inside the
     * matrix.
     */
    private void RemoveNeighbours(MyVector2 selectedCell){
        MyVector2 cellToDelete  = selectedCell;
        if(availableCellsList.contains(cellToDelete)) {
            availableCellsList.remove(cellToDelete);
        }
        if(selectedCell.X != 0) {
            cellToDelete  = mapMatrix[(int)selectedCell.X-1][(int)selectedCell.Y];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.X != MatrixWidth - 1) {
            cellToDelete  = mapMatrix[(int)selectedCell.X+1][(int)selectedCell.Y];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.Y != 0) {
            cellToDelete  = mapMatrix[(int)selectedCell.X][(int)selectedCell.Y-1];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.Y != MatrixHeight - 1) {
            cellToDelete  = mapMatrix[(int)selectedCell.X][(int)selectedCell.Y+1];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.X != 0 && selectedCell.Y != 0) {
            cellToDelete  = mapMatrix[(int)selectedCell.X-1][(int)selectedCell.Y-1];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.X != MatrixWidth - 1 && selectedCell.Y != MatrixHeight - 1) {
            cellToDelete  = mapMatrix[(int)selectedCell.X+1][(int)selectedCell.Y+1];
            if(availableCellsList.contains(cellToDelete)) {
                
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.X != 0 && selectedCell.Y != MatrixHeight - 1) {
            cellToDelete  = mapMatrix[(int)selectedCell.X-1][(int)selectedCell.Y+1];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
        if(selectedCell.X != MatrixWidth - 1 && selectedCell.Y != 0) {
            cellToDelete  = mapMatrix[(int)selectedCell.X+1][(int)selectedCell.Y-1];
            if(availableCellsList.contains(cellToDelete)) {
                availableCellsList.remove(cellToDelete);
            }
        }
    }
}
